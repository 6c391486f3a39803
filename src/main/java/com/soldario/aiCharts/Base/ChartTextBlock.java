package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * A single line of text placed inside a rectangle by its gravity (see LayoutUtils), and optionally
 * turned around its centre. Measure it, then lay it out, then draw it.
 */
final class ChartTextBlock {
    /** The text. */
    String text;
    /** The paint of the text. */
    Paint paint;
    /** Placement in the layout rectangle, packed by LayoutUtils.toGravity. */
    int gravity;
    /** Rotation, or null for none. */
    ChartRotation rotation;

    /** Measured size: the box around the (turned) text plus the padding. */
    private final Point m_size = new Point();
    /** Laid out bounds. */
    private final Rect m_bounds = new Rect();

    /**
     * Measures the block.
     *
     * @param paddingX space added left and right of the text.
     * @param paddingY space added above and below the text.
     * @param outSize  receives the measured size; may be null.
     */
    void measure(final int paddingX, final int paddingY, final Point outSize) {
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        final float textWidth = paint.measureText(text);
        final float textHeight = metrics.descent - metrics.ascent;
        float width = textWidth;
        float height = textHeight;

        if (rotation != null) {
            // the box around the turned text; 90 degrees swaps width and height
            width = Math.abs(textWidth * rotation.cos) + Math.abs(textHeight * rotation.sin);
            height = Math.abs(textWidth * rotation.sin) + Math.abs(textHeight * rotation.cos);
        }

        m_size.set((int) Math.ceil(width) + 2 * paddingX, (int) Math.ceil(height) + 2 * paddingY);

        if (outSize != null) {
            outSize.set(m_size.x, m_size.y);
        }
    }

    /**
     * Places the measured block inside the rectangle by its gravity.
     *
     * @param outBounds receives the bounds of the block; may be null.
     */
    void layout(final int left, final int top, final int right, final int bottom, final Rect outBounds) {
        LayoutUtils.layoutInsideRect(new Rect(left, top, right, bottom), m_size.x, m_size.y, gravity, m_bounds);

        if (outBounds != null) {
            outBounds.set(m_bounds);
        }
    }

    /**
     * Draws the text centred in the laid out bounds.
     *
     * @param textPaint paint to use instead of the block's own; may be null.
     */
    void draw(final Canvas canvas, final Paint textPaint) {
        final Paint p = textPaint != null ? textPaint : paint;
        final Paint.FontMetrics metrics = p.getFontMetrics();
        final float centerX = m_bounds.exactCenterX();
        final float centerY = m_bounds.exactCenterY();

        canvas.save();
        if (rotation != null) {
            canvas.rotate(rotation.angle, centerX, centerY);
        }
        canvas.drawText(text, centerX - p.measureText(text) / 2, centerY - (metrics.ascent + metrics.descent) / 2, p);
        canvas.restore();
    }
}
