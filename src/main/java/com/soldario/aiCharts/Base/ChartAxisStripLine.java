package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;

import com.soldario.aiCharts.Enums.Alignment;

/**
 * Primitive class describing the strip line. The strip line is a highlighted area
 * along chart axis. Strip line is used to show the axis range in the emphatic way.
 */
public final class ChartAxisStripLine {

    /**
     * Shared by every strip line that has no background of its own; the getter compares against
     * this instance to report null, so it must never be handed out or mutated.
     */
    private static final Drawable DEFALUT_DRAWABLE;

    static {
        final ShapeDrawable drawable = new ShapeDrawable();
        // A translucent white fill (alpha 100 of 255), so data drawn underneath stays visible
        // through the strip.
        drawable.getPaint().setColor(Color.argb(100, 0xff, 0xff, 0xff));
        DEFALUT_DRAWABLE = drawable;
    }

    private double m_start;

    private double m_end;

    private double m_width;

    private double m_period;

    private Drawable m_background;

    private final ChartTextBlock m_textBlock;

    /**
     * Initializes a new instance of the <b>ChartAxisStripLine</b> class.
     */
    public ChartAxisStripLine() {
        // NaN start and end are resolved in draw to the axis visible minimum and maximum at render
        // time, so the strip follows zooming and scrolling.
        this.m_start = Double.NaN;
        this.m_end = Double.NaN;

        // Infinite width makes a single strip span from start to end; see the width computation in
        // draw.
        this.m_width = Double.POSITIVE_INFINITY;
        // Zero period stops the draw loop after its first strip.
        this.m_period = 0;

        this.m_background = ChartAxisStripLine.DEFALUT_DRAWABLE;

        this.m_textBlock = new ChartTextBlock(); 
        this.m_textBlock.paint = new Paint();
        this.m_textBlock.gravity = LayoutUtils.toGravity(Alignment.Center, Alignment.Center); // center align
    }

    /**
     * Initializes a new instance of the <b>ChartAxisStripLine</b> class.
     * 
     * @param width The width of the strip.
     * @param period The period of repeating strips.
     */
    public ChartAxisStripLine(double width, double period) {
        this();

        this.m_width = width;
        this.m_period = period;
    }

    /**
     * Gets the start of the strip line area
     */
    public double getStart() {
        return m_start;
    }

    /**
     * Sets the start of the strip line area.<br>
     * Also could be expressed in NaN which means from visible minimum.
     */
    public void setStart(double start) {
        m_start = start;
    }

    /**
     * Gets the end of the strip line area.
     */
    public double getEnd() {
        return m_end;
    }

    /**
     * Sets the end of the strip line area.<br>
     * Also could be expressed in NaN which means till visible maximum.
     */
    public void setEnd(double value) {
        this.m_end = value;
    }

    /**
     * Gets the width of the strip line.
     */
    public double getWidth() {
        return m_width;
    }

    /**
     * Sets the width of the strip line.<br>
     * Also could be expressed in PositiveInfinity which means "till {@link #getEnd} value".
     */
    public void setWidth(double value) {
        this.m_width = value;
    }

    /**
     * Gets strip line period.
     */
    public double getPeriod() {
        return m_period;
    }

    /**
     * Sets strip line period.<br>
     * If period is zero, no strips are repeated.
     */
    public void setPeriod(double value) {
        this.m_period = value;
    }

    /**
     * Gets the default strip color.
     */
    public int getColor() {
        // This returns the default color even after setColor has been called, because the chosen
        // color lives only inside the background drawable.
        return Color.argb(100, 0xff, 0xff, 0xff);
    }

    /**
     * Sets the strip color.
     */
    public void setColor(int value) {
        // Each call replaces any background image set earlier with a new plain color fill.
        final ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.getPaint().setColor(value);

        this.m_background = shapeDrawable;
    }

    /**
     * Gets the strip background image.
     */
    public Drawable getBackground() {
        // The shared default is reported as null, so callers can tell "not customised" apart from
        // a drawable they supplied.
        return this.m_background == ChartAxisStripLine.DEFALUT_DRAWABLE ? null : this.m_background;
    }

    /**
     * Sets the strip background image.
     */
    public void setBackground(Drawable value) {
        // Null restores the default fill rather than turning the background off, so draw always
        // has a drawable to paint.
        if (null == value)
            this.m_background = ChartAxisStripLine.DEFALUT_DRAWABLE;
        else
            this.m_background = value;
    }

    /**
     * Sets the strip text.
     */
    public void setText(String value) {
        this.m_textBlock.text = value;
    }

    /**
     * Gets the strip text.
     */
    public String getText() {
        return this.m_textBlock.text;
    }

    /**
     * Gets paint object to adjust text rendering style. 
     *  
     * @return text paint object
     */
    public Paint getTextPaint() {
        return this.m_textBlock.paint;
    }

    /**
     * Sets the strip text alignment.
     */
    public void setAlignment(Alignment horizontal, Alignment vertical) {
        this.m_textBlock.gravity = LayoutUtils.toGravity(horizontal, vertical);
    }

    /**
     * Sets the strip text vertical alignment.
     */
    public void setVerticalAlignment(Alignment value) {
        this.m_textBlock.gravity = LayoutUtils.updateVertival(this.m_textBlock.gravity, value);
    }

    /**
     * Gets the strip text vertical alignment.
     */
    public Alignment getVerticalAlignment() {
        return LayoutUtils.toVertical(this.m_textBlock.gravity);
    }

    /**
     * Sets the strip text horizontal alignment.
     */
    public void setHorizontalAlignment(Alignment value) {
        this.m_textBlock.gravity = LayoutUtils.updateHorizontal(this.m_textBlock.gravity, value);
    }

    /**
     * Gets the strip text horizontal alignment.
     */
    public Alignment getHorizontalAlignment() {
        return LayoutUtils.toHorizontal(this.m_textBlock.gravity);
    }

    /**
     * Gets the strip text angle.
     */
    public float getTextAngle() {
        // With no rotation ever set, the angle reads as 0.
        return this.m_textBlock.rotation == null ? 0 : this.m_textBlock.rotation.angle;
    }

    /**
     * Sets the strip text angle.
     */
    public void setTextAngle(float value) {
        this.m_textBlock.rotation = new ChartRotation(value);
    }

    /**
     * Draw strip line(s) on passed canvas.
     * 
     * @param canvas The canvas.
     * @param bounds The area where strip lines should be rendered to.
     * @param axis The axis to be used to calculate coordinate system.
     */
    protected void draw(final Canvas canvas, final Rect bounds, final ChartAxis axis) {
        final Rect tRect = new Rect();
        final ChartAxisScale axisScale = axis.getScale();
        final boolean isVertical = axis.getPosition().IsVertical;
        final boolean drawText = !TextUtils.isEmpty(this.m_textBlock.text);
        final double start = Double.isNaN(this.m_start) ? axisScale.getVisibleMinimum() : this.m_start;
        final double end = Double.isNaN(this.m_end) ? axisScale.getVisibleMaximum() : this.m_end;
        // For example, start 10 and end 50 with infinite width gives one strip 40 units wide.
        final double width = Double.isInfinite(this.m_width) ? end - start : this.m_width;
        // Only the coordinates along the axis change per strip; the cross-axis pair keeps the full
        // bounds.
        int left = bounds.left, top = bounds.top, right = bounds.right, bottom = bounds.bottom;

        // cache text block measurements
        if (drawText)
            this.m_textBlock.measure(0, 0, null);

        // cache background paddings
        if (this.m_background != null)
            this.m_background.getPadding(tRect);

        // start from the beginning
        for (double pos = start; pos < end; pos += this.m_period) {
            // relative axis coefficients of the strip's edges
            final double s = axisScale.valueToCoefficient(pos);
            // With a period larger than zero, strips begin at start, start+period and so on; the
            // final strip may run past end when pos+width exceeds it.
            final double e = axisScale.valueToCoefficient(pos + width);

            // calculate coordinates for the strip 
            if (isVertical) {
                if (axis.isInverted()) {
                    // On an inverted vertical axis, coefficient 0 maps to the top edge. Otherwise
                    // it maps to the bottom, so screen y grows opposite to the value.
                    top = (int) (bounds.top + bounds.height() * s);
                    bottom = (int) (bounds.top + bounds.height() * e);

                } else {
                    bottom = (int) (bounds.bottom - bounds.height() * s);
                    top = (int) (bounds.bottom - bounds.height() * e);
                }
            } else {
                if (axis.isInverted()) {
                    // On an inverted horizontal axis, coefficient 0 maps to the right edge and the
                    // strip extends leftward.
                    right = (int) (bounds.right - bounds.width() * s);
                    left = (int) (bounds.right - bounds.width() * e);
                } else {
                    left = (int) (bounds.left + bounds.width() * s);
                    right = (int) (bounds.left + bounds.width() * e);
                }
            }

            // 1. draw background
            if (this.m_background != null) {
                this.m_background.setBounds(left, top, right, bottom);
                this.m_background.draw(canvas);
            }

            // 2. draw text
            if (drawText) {
                // The text is inset by the background padding cached in tRect, so it stays inside
                // the drawable's content area.
                this.m_textBlock.layout(tRect.left + left, tRect.top + top, right - tRect.right, bottom - tRect.bottom, null);
                this.m_textBlock.draw(canvas, null);
            }

            // a zero period means a single strip
            if (this.m_period == 0)
                break;
        }
    }
}
