/*
 * Places a box of given width and height on pixel coordinates, relative to an anchor point, just
 * outside an anchor rectangle, or inside a bounding rectangle, choosing Near, Center or Far
 * independently for each axis. Alignment can come as two Alignment values or as one packed int
 * gravity: the low nibble holds the horizontal choice and the next nibble the vertical one. The
 * translation helpers build and read gravity from Alignment ordinals, so gravity made by toGravity
 * is read as intended only while Near, Center and Far have ordinals 0, 1 and 2. Every method
 * except layoutAroundPoint writes into a rectangle the caller supplies.
 */
package com.soldario.aiCharts.Base;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.soldario.aiCharts.Enums.Alignment;

class LayoutUtils {
    /**
     * Values a single gravity nibble may hold; they are matched against Alignment ordinals
     * elsewhere in this class.
     */
    static final int NEAR = 0;
    static final int CENTER = 1;
    static final int FAR = 2;

    /**
     * ALIGN_MASK keeps the horizontal nibble, VALIGN_MASK the vertical nibble, and ALIGN_OFFSET is
     * the shift between them; for example horizontal Far (2) with vertical Center (1) packs to 2 |
     * 1 << 4 = 0x12.
     */
    static final int ALIGN_MASK = 0x0F;
    static final int VALIGN_MASK = 0xF0;
    static final int ALIGN_OFFSET = 4;

    /**
     * Returns the offset of a span of size inside a span of base; for base 100 and size 30, Center
     * gives 35 (integer division truncates), Far gives 70, and every other alignment gives 0. A
     * size larger than base yields a negative offset.
     */
    public static int align(final int base, final int size, final Alignment align) {
        switch (align) {
            case Center:
                return (base - size) / 2;
            case Far:
                return base - size;
            default:
                return 0;
        }
    }

    /**
     * Near puts the box before the anchor (left of or above it), Far after it, and Center
     * straddles it; with an odd size Center loses a pixel, since width 5 at x = 10 gives left 8
     * and right 12.
     */
    public static Rect layoutAroundPoint(final Point anchor, int width, int height, final Alignment horizontal, final Alignment vertical) {
        final Rect result = new Rect();

        switch (horizontal) {
            case Near:
                result.left = anchor.x - width;
                result.right = anchor.x;
                break;
            case Center:
                result.left = anchor.x - width / 2;
                result.right = anchor.x + width / 2;
                break;
            case Far:
                result.left = anchor.x;
                result.right = anchor.x + width;
                break;
        }

        switch (vertical) {
            case Near:
                result.top = anchor.y - height;
                result.bottom = anchor.y;
                break;
            case Center:
                result.top = anchor.y - height / 2;
                result.bottom = anchor.y + height / 2;
                break;
            case Far:
                result.top = anchor.y;
                result.bottom = anchor.y + height;
                break;
        }

        return result;
    }

    /**
     * Places target against the outside of anchor: Near ends at the anchor's left or top edge, Far
     * starts at its right or bottom edge, and Center centres on the anchor. Near on both axes
     * therefore touches only the anchor's top-left corner. On an axis whose alignment matches no
     * case, target keeps its previous values.
     */
    public static void layoutAroundRect(final Rect anchor, int width, int height, final Alignment horizontal, final Alignment vertical, final Rect target) {
        switch (horizontal) {
            case Near:
                // The right edge is fixed first because the left edge is derived from it.
                target.right = anchor.left;
                target.left = target.right - width;
                break;
            case Center: {
                final int middle = anchor.centerX();
                target.left = middle - width / 2;
                target.right = middle + width / 2;
                break;
            }
            case Far:
                target.left = anchor.right;
                target.right = target.left + width;
                break;
        }

        switch (vertical) {
            case Near:
                target.bottom = anchor.top;
                target.top = target.bottom - height;
                break;
            case Center: {
                final int middle = anchor.centerY();
                target.top = middle - height / 2;
                target.bottom = middle + height / 2;
                break;
            }
            case Far:
                target.top = anchor.bottom;
                target.bottom = target.top + height;
                break;
        }
    }

    /**
     * Place rectangle inside bounds according to alignment instructions.
     *
     * @param bounds     - area in which we need to place target rectangle
     * @param width      - width of target rectangle
     * @param height     - height of target rectangle
     * @param horizontal - placement relative horizontal anchor
     * @param vertical   - placement relative vertical anchor
     * @param target     - target rectangle
     */
    public static void layoutInsideRect(final Rect bounds, final int width, final int height, final Alignment horizontal,
                                        final Alignment vertical, final Rect target) {
        // No clamping is done, so a box wider than bounds reaches past them; with bounds 0..100
        // and width 30, Far gives left 70 and right 100. Rect.centerX rounds down and width / 2
        // truncates, so width 31 centred in 0..100 gives 35..65, one pixel short.
        switch (horizontal) {
            case Near:
                target.left = bounds.left;
                target.right = (target.left + width);
                break;
            case Center: {
                final int middle = bounds.centerX();
                target.left = middle - width / 2;
                target.right = middle + width / 2;
                break;
            }
            case Far:
                target.right = bounds.right;
                target.left = target.right - width;
                break;
        }

        switch (vertical) {
            case Near:
                target.top = bounds.top;
                target.bottom = target.top + height;
                break;
            case Center: {
                final int middle = bounds.centerY();
                target.top = middle - height / 2;
                target.bottom = middle + height / 2;
                break;
            }
            case Far:
                target.bottom = bounds.bottom;
                target.top = target.bottom - height;
                break;
        }
    }

    /**
     * Place rectangle inside bounds according to alignment instructions.
     *
     * @param bounds     - area in which we need to place target rectangle
     * @param width      - width of target rectangle
     * @param height     - height of target rectangle
     * @param horizontal - placement relative horizontal anchor
     * @param vertical   - placement relative vertical anchor
     * @param target     - target rectangle
     */
    public static void layoutInsideRect(final RectF bounds, final float width, final float height, final Alignment horizontal,
                                        final Alignment vertical, final RectF target) {
        // Float arithmetic keeps exact halves: width 31 centred in 0..100 gives 34.5..65.5.
        switch (horizontal) {
            case Near:
                target.left = bounds.left;
                target.right = (target.left + width);
                break;
            case Center: {
                final float middle = bounds.centerX();
                target.left = middle - width / 2;
                target.right = middle + width / 2;
                break;
            }
            case Far:
                target.right = bounds.right;
                target.left = target.right - width;
                break;
        }

        switch (vertical) {
            case Near:
                target.top = bounds.top;
                target.bottom = target.top + height;
                break;
            case Center: {
                final float middle = bounds.centerY();
                target.top = middle - height / 2;
                target.bottom = middle + height / 2;
                break;
            }
            case Far:
                target.bottom = bounds.bottom;
                target.top = target.bottom - height;
                break;
        }
    }


    /**
     * Horizontal placement comes from the low gravity nibble and vertical from the next; a nibble
     * outside 0..2 leaves that axis of target unchanged.
     */
    public static void layoutInsideRect(final Rect bounds, final float width, final float height, final int gravity, final RectF target) {
        switch (gravity & ALIGN_MASK) {
            case NEAR:
                target.left = bounds.left;
                target.right = (target.left + width);
                break;
            case CENTER: {
                // bounds is an int Rect, so the middle is already rounded down before the float
                // math: bounds 0..101 gives middle 50.0, not 50.5.
                final float middle = bounds.centerX();
                target.left = middle - width / 2;
                target.right = middle + width / 2;
                break;
            }
            case FAR:
                target.right = bounds.right;
                target.left = target.right - width;
                break;
        }

        // After the shift, ALIGN_MASK and not VALIGN_MASK isolates the vertical nibble.
        switch ((gravity >> ALIGN_OFFSET) & ALIGN_MASK) {
            case NEAR:
                target.top = bounds.top;
                target.bottom = target.top + height;
                break;
            case CENTER: {
                final float middle = bounds.centerY();
                target.top = middle - height / 2;
                target.bottom = middle + height / 2;
                break;
            }
            case FAR:
                target.bottom = bounds.bottom;
                target.top = target.bottom - height;
                break;
        }
    }

    /**
     * Same packed-gravity layout as the RectF variant, but with ints, so Center on an odd size
     * comes out one pixel short.
     */
    public static void layoutInsideRect(final Rect bounds, final int width, final int height, final int gravity, final Rect target) {
        switch (gravity & ALIGN_MASK) {
            case NEAR:
                target.left = bounds.left;
                target.right = (target.left + width);
                break;
            case CENTER: {
                final int middle = bounds.centerX();
                target.left = middle - width / 2;
                target.right = middle + width / 2;
                break;
            }
            case FAR:
                target.right = bounds.right;
                target.left = target.right - width;
                break;
        }

        switch ((gravity >> ALIGN_OFFSET) & ALIGN_MASK) {
            case NEAR:
                target.top = bounds.top;
                target.bottom = target.top + height;
                break;
            case CENTER: {
                final int middle = bounds.centerY();
                target.top = middle - height / 2;
                target.bottom = middle + height / 2;
                break;
            }
            case FAR:
                target.bottom = bounds.bottom;
                target.top = target.bottom - height;
                break;
        }
    }

    //region gravity and alignment translation utils
    public static int updateVertival(final int baseGravity, final Alignment alignment) {
        // Keeps the horizontal nibble and replaces the vertical one; any bits of baseGravity above
        // the low nibble are dropped, so 0x12 with an ordinal 0 alignment becomes 0x02.
        return (baseGravity & ALIGN_MASK) | (alignment.ordinal() << ALIGN_OFFSET);
    }

    public static int updateHorizontal(final int baseGravity, final Alignment alignment) {
        // Keeps bits 4 to 7 and puts the ordinal in the low nibble; the ordinal is not masked, so
        // it must stay below 16 or it spills into the vertical nibble.
        return (alignment.ordinal() | (baseGravity & VALIGN_MASK));
    }

    public static int toGravity(final Alignment horizontal, final Alignment vertical) {
        // Inverse of toHorizontal and toVertical while both ordinals fit in four bits.
        return (horizontal.ordinal() | (vertical.ordinal() << ALIGN_OFFSET));
    }

    public static Alignment toHorizontal(final int gravity) {
        // Indexes Alignment.values() by the nibble, so a nibble of at least the number of
        // constants throws ArrayIndexOutOfBoundsException.
        return Alignment.values()[gravity & ALIGN_MASK];
    }

    public static Alignment toVertical(final int gravity) {
        return Alignment.values()[(gravity >> ALIGN_OFFSET) & ALIGN_MASK];
    }
    //endregion
}
