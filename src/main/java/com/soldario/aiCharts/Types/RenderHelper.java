package com.soldario.aiCharts.Types;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.soldario.aiCharts.Base.ChartPointAttributes;
import com.soldario.aiCharts.Base.ChartRenderArgs;

/**
 * Shared draw set of function for quick drawing atoms
 */
final class RenderHelper {
    // Members. +

    /**
     * Shared Paint Object
     */
    public final Paint paint = new Paint();

    /**
     * Current r args
     */
    private ChartRenderArgs m_args;

    /**
     * Current canvas
     */
    private Canvas m_canvas;

    /**
     * Rounded rectangle.
     */
    private final Rect m_roundRect = new Rect();

    /**
     * Prepare for drawing.
     *
     * @param $args Input data for the call
     */
    public void begin(ChartRenderArgs $args) {
        m_args = $args;
        //
        paint.setAntiAlias($args.Chart.getAntiAlias());
        // Round caps extend each stroke end by half the stroke width, so short segments and
        // polylines meet without visible gaps.
        paint.setStrokeCap(Cap.ROUND);

        // setup Canvas
        m_canvas = m_args.Canvas;
    }

    /**
     * Clear out the data after dtawing was finished
     */
    public void finish() {
        // Dropping both references ends the session; any draw call after this and before the next
        // begin will throw on the null canvas.
        m_args = null;
        m_canvas = null;
    }

    /**
     * Draw path.
     *
     * @param $path Path to draw
     * @param $atts Point attributes
     */
    public void drawPath(Path $path, ChartPointAttributes $atts) {
        // A zero colour is fully transparent black, so it is treated as "nothing to draw" and the
        // call is a no-op.
        final int backColor = $atts.getBackColor();

        if (backColor != 0) {
            // The shared paint is first overwritten with the point's own paint, if any, so its
            // shader, effects or typeface carry over. The colour, width and style below are then
            // forced over it.
            final Paint atomPaint = $atts.getPaint();

            // paint
            if (atomPaint != null)
                paint.set(atomPaint);

            // draw
            paint.setColor(backColor);
            // Width and style are always reset because the shared paint may still hold values from
            // a previous point or a fill call.
            paint.setStrokeWidth($atts.getLineWidth());
            paint.setStyle(Style.STROKE);
            m_canvas.drawPath($path, paint);
        }
    }

    /**
     * Draw Line.
     *
     * @param $pt1  1-end of the Line
     * @param $pt2  2-end of the Line
     * @param $atts Point attributes
     */
    public void drawLine(PointF $pt1, PointF $pt2, ChartPointAttributes $atts) {
        // A line uses the back colour, not the border colour; a zero back colour skips the line.
        final int backColor = $atts.getBackColor();

        if (backColor != 0) {
            final Paint atomPaint = $atts.getPaint();

            // paint
            if (atomPaint != null)
                paint.set(atomPaint);

            // draw
            paint.setColor(backColor);
            paint.setStrokeWidth($atts.getLineWidth());
            paint.setStyle(Style.STROKE);
            // The paint keeps this colour and stroke state afterwards; the next caller resets what
            // it needs.
            m_canvas.drawLine($pt1.x, $pt1.y, $pt2.x, $pt2.y, paint);
        }
    }

    /**
     * Draw border.
     *
     * @param $path Path to draw
     * @param $atts Point attributes
     */
    public void drawBorder(Path $path, ChartPointAttributes $atts) {
        // A border is drawn only when its own colour is non-zero, independent of the back colour.
        final int borderColor = $atts.getBorderColor();

        if (borderColor != 0) {
            final Paint atomPaint = $atts.getPaint();

            // paint
            if (atomPaint != null)
                paint.set(atomPaint);

            // draw
            paint.setColor(borderColor);
            paint.setStrokeWidth($atts.getLineWidth());
            paint.setStyle(Style.STROKE);
            m_canvas.drawPath($path, paint);
        }
    }

    /**
     * Fill path
     *
     * @param $path Path to draw
     * @param $atts Point attributes
     */
    public void fillPath(Path $path, ChartPointAttributes $atts) {
        // default
        fillPath($path, $atts, m_args.Bounds);
    }

    /**
     * Fill path
     *
     * @param $path   Path to draw
     * @param $atts   Point attributes
     * @param $bounds Path bounds
     */
    public void fillPath(Path $path, ChartPointAttributes $atts, Rect $bounds) {
        // The back colour is read even when a drawable is used, because it may act as a multiply
        // tint on that drawable.
        final int backColor = $atts.getBackColor();

        final Drawable backDrawable = $atts.getBackDrawable();
        if (backDrawable != null) {
            // The clip is saved so the drawable only shows inside the path and the canvas clip is
            // undone by the matching restore.
            m_canvas.save(Canvas.CLIP_SAVE_FLAG);
            m_canvas.clipPath($path);

            // The drawable is stretched over the given bounds, not the path's own extent; the clip
            // trims it to the path shape.
            backDrawable.setBounds($bounds);
            if ($atts.isBackFilterEnabled()) {
                // MULTIPLY darkens the drawable by the back colour; white leaves it unchanged, and
                // a zero colour makes the filtered result transparent.
                backDrawable.setColorFilter(backColor, Mode.MULTIPLY);
            } else {
                // The filter is cleared explicitly because the same drawable instance may still
                // carry the filter set for another point.
                backDrawable.clearColorFilter();
            }

            backDrawable.draw(m_canvas);
            m_canvas.restore();
        } else if (backColor != 0) {
            // Without a drawable, the path is filled with plain colour only when the back colour
            // is non-zero.
            final Paint atomPaint = $atts.getPaint();

            // paint
            if (atomPaint != null)
                paint.set(atomPaint);

            // draw
            paint.setColor(backColor);
            paint.setStyle(Style.FILL);
            m_canvas.drawPath($path, paint);
        }
    }

    /**
     * Draw path.
     *
     * @param $path Path to draw
     * @param $atts Point attributes
     */
    public void drawFilledPath(Path $path, ChartPointAttributes $atts) {
        // default
        drawFilledPath($path, $atts, m_args.Bounds);
    }

    /**
     * Draw path.
     *
     * @param $path   Path to draw
     * @param $atts   Point attributes
     * @param $bounds Path bounds
     */
    public void drawFilledPath(Path $path, ChartPointAttributes $atts, Rect $bounds) {
        // Both colours are read up front; the fill and the border are decided separately, so
        // either one, both or neither may be drawn.
        final int backColor = $atts.getBackColor();
        final int borderColor = $atts.getBorderColor();

        // A drawable takes priority over the plain back colour; only one kind of fill is drawn.
        final Drawable backDrawable = $atts.getBackDrawable();
        if (backDrawable != null) {
            m_canvas.save(Canvas.CLIP_SAVE_FLAG);
            m_canvas.clipPath($path);

            backDrawable.setBounds($bounds);
            if ($atts.isBackFilterEnabled()) {
                backDrawable.setColorFilter(backColor, Mode.MULTIPLY);
            } else {
                backDrawable.clearColorFilter();
            }

            backDrawable.draw(m_canvas);
            m_canvas.restore();
        } else if (backColor != 0) {
            final Paint atomPaint = $atts.getPaint();

            // paint
            if (atomPaint != null)
                paint.set(atomPaint);

            // draw
            paint.setColor(backColor);
            paint.setStyle(Style.FILL);
            m_canvas.drawPath($path, paint);
        }

        // draw border
        if (borderColor != 0) {
            // The border is drawn after the fill so it stays on top of it.
            final Paint atomPaint = $atts.getPaint();

            // paint
            if (atomPaint != null)
                paint.set(atomPaint);

            // draw
            paint.setColor(borderColor);
            // The stroke is centred on the path, so half of its width overlaps the fill.
            paint.setStrokeWidth($atts.getLineWidth());
            paint.setStyle(Style.STROKE);
            m_canvas.drawPath($path, paint);
        }
    }

    /**
     * Draw rectangle.
     *
     * @param $rect Rectangle to draw
     * @param $atts Point attributes
     */
    public void drawRect(RectF $rect, ChartPointAttributes $atts) {
        // Both colours are read up front; the fill and the border are decided separately, so
        // either one, both or neither may be drawn.
        final int backColor = $atts.getBackColor();
        final int borderColor = $atts.getBorderColor();

        // draw filled
        final Drawable backDrawable = $atts.getBackDrawable();
        if (backDrawable != null) {
            // Drawables take integer bounds. roundOut grows the rect outward, for example (1.2,
            // 3.7, 10.1, 20.5) becomes (1, 3, 11, 21), so no fractional edge is left unpainted.
            $rect.roundOut(m_roundRect);
            backDrawable.setBounds(m_roundRect);
            if ($atts.isBackFilterEnabled()) {
                backDrawable.setColorFilter(backColor, Mode.MULTIPLY);
            } else {
                backDrawable.clearColorFilter();
            }

            // No clip is needed here, unlike the path variants, because the bounds already match
            // the rectangle.
            backDrawable.draw(m_canvas);
        } else if (backColor != 0) {
            final Paint atomPaint = $atts.getPaint();
            // paint
            if (atomPaint != null)
                paint.set(atomPaint);

            paint.setColor(backColor);

            // draw
            paint.setStyle(Style.FILL);
            m_canvas.drawRect($rect, paint);
        }

        // draw border
        if (borderColor != 0) {
            final Paint atomPaint = $atts.getPaint();
            // paint
            if (atomPaint != null)
                paint.set(atomPaint);

            paint.setColor(borderColor);
            paint.setStrokeWidth($atts.getLineWidth());

            // draw
            paint.setStyle(Style.STROKE);
            // The stroke is drawn over the fill and centred on the rectangle edges.
            m_canvas.drawRect($rect, paint);
        }
    }

    /**
     * Stroke rectangle.
     *
     * @param $rect Rectangle to draw
     * @param $atts Point attributes
     */
    public void strokeRect(RectF $rect, ChartPointAttributes $atts) {
        // Only the outline is drawn; the back colour and drawable are ignored.
        final int borderColor = $atts.getBorderColor();

        // draw border
        if (borderColor != 0) {
            final Paint atomPaint = $atts.getPaint();
            // paint
            if (atomPaint != null)
                paint.set(atomPaint);

            // draw
            paint.setColor(borderColor);
            paint.setStrokeWidth($atts.getLineWidth());
            paint.setStyle(Style.STROKE);
            m_canvas.drawRect($rect, paint);
        }
    }
}
