package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

/** Class represent base for all elements with positions */
public abstract class ChartLayoutElement extends ChartElement implements ILayout.IElement {
    /** layout bounds of the element */
    protected final Rect m_bounds = new Rect();
    /** current Dock for the element */
    protected ChartLayoutElement.Dock m_dock = ChartLayoutElement.Dock.Bottom;
    /** alignment direction */
    protected ChartLayoutElement.Alignment m_alignment = ChartLayoutElement.Alignment.Center;

    /** measured width */
    protected int m_measuredWidth = 0;
    /** measured height */
    protected int m_measuredHeight = 0;

    /** chart owner */
    protected ChartEngine m_chart = null;
    /** visible flag */
    protected boolean m_isVisible = true;
    /**
     * True until bounds are set explicitly. Passing null to setBounds(Rect) sets it back to true.
     */
    protected boolean m_isAutoLayout = true;

    /**
     * Façade method for the attribute inflating. It invoked on to inflate attribute from layout.
     *
     * @param res   resources that holds resources-stub for the attribute.
     * @param name  name of the attr.
     * @param index index of the attr in array.
     * @param attrs resources array that holds all attrs.
     */
    protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
        // Names match without regard to case. Unknown names pass straight through to the
        // superclass.
        if ("visible".equalsIgnoreCase(name)) {
            setVisible(Boolean.parseBoolean(attrs.getAttributeValue(index)));
        } else if ("dock".equalsIgnoreCase(name)) {
            // Enum valueOf is case sensitive and throws IllegalArgumentException for a value that
            // is not a constant name, for example "bottom" rather than "Bottom".
            setDock(ChartLayoutElement.Dock.valueOf(attrs.getAttributeValue(index)));
        } else if ("align".equalsIgnoreCase(name)) {
            setAlignment(ChartLayoutElement.Alignment.valueOf(attrs.getAttributeValue(index)));
        }

        // This runs for every name, including those handled above, so the superclass also sees
        // "visible", "dock" and "align".
        super.inflateAttributes(res, name, index, attrs);
    }

    // ============================== OPERATIONS

    /**
     * Layout element.<br>
     * <p/>
     * Apply internal layout rule and return <b>intent</b> as output parameter. Remember input bounds is super-class area.
     *
     * @param inOutBounds layer bounds area.
     *                    It's an input parameter - bounds must be set or ignored (by returning immediately).
     *                    It's output parameter - bounds changed and reflects 'owned' area.
     *                    Derived classes must update this rectangle and pass it to fore/next layer as second parameter.
     */
    public void layout(final Rect inOutBounds) {
        // Position inside the incoming area depends only on alignment, never on m_dock. Near takes
        // the top-left corner, Far takes the bottom-right corner, Center centres the measured size
        // and Stretch takes the whole area. With no case matched, m_bounds keeps its previous
        // value.
        switch (m_alignment) {
            case Near:
                m_bounds.left = inOutBounds.left;
                m_bounds.top = inOutBounds.top;
                m_bounds.right = m_bounds.left + m_measuredWidth;
                m_bounds.bottom = m_bounds.top + m_measuredHeight;
                break;
            case Center:
                // Integer halving can shift the element by one pixel. For example, a 101-wide area
                // starting at 0 has centerX 50, and a 31-wide element gives left 50 - 15 = 35 and
                // right 66.
                m_bounds.left = inOutBounds.centerX() - (m_measuredWidth / 2);
                m_bounds.top = inOutBounds.centerY() - (m_measuredHeight / 2);
                m_bounds.right = m_bounds.left + m_measuredWidth;
                m_bounds.bottom = m_bounds.top + m_measuredHeight;
                break;
            case Far:
                m_bounds.right = inOutBounds.right;
                m_bounds.bottom = inOutBounds.bottom;
                m_bounds.left = m_bounds.right - m_measuredWidth;
                m_bounds.top = m_bounds.bottom - m_measuredHeight;
                break;
            case Stretch:
                m_bounds.set(inOutBounds);
                break;
        }

        // The caller's rectangle is overwritten with the area this element took. Callers that
        // still need their original area must pass a copy.
        inOutBounds.set(m_bounds); // modify output with local bounds
    }

    /**
     * Set general bounds for the element.<br>
     * If value is null - will reset layout to auto layout mode.
     *
     * @param rect new bounds for the element
     */
    public void setBounds(final Rect rect) {
        // A null rect keeps the last bounds in m_bounds and only switches back to auto layout.
        if (null == rect) {
            m_isAutoLayout = true;
        } else {
            m_bounds.set(rect);
            m_isAutoLayout = false;
        }

        // This also requests a relayout when only the mode changed and the bounds stayed the same.
        invalidateChart(true);
    }

    /**
     * is this element in auto layout mode.<br>
     * auto-layout mode mean autocomputations are permitted for the engine. Bounds can be recalculated if need.
     *
     * @return auto layout mode
     */
    protected boolean isAutoLayout() {
        return m_isAutoLayout;
    }

    /**
     * Set general bounds for the element explicitly.
     *
     * @param left   left limit.
     * @param top    top limit.
     * @param right  right limit
     * @param bottom bottom limit
     */
    public void setBounds(final int left, final int top, final int right, final int bottom) {
        m_isAutoLayout = false;
        m_bounds.set(left, top, right, bottom);

        invalidateChart(true);
    }

    /**
     * measure layout element needs.
     *
     * @param inOutSize requested space in case of unlimited space vaule should be set as Integer.MAXVALUE.
     *                  It's output parameter - real size of the element.
     */
    public void measure(final Point inOutSize) {
        // The base element reports a zero size whatever was requested. Subclasses override this
        // and also fill m_measuredWidth and m_measuredHeight, which layout relies on.
        inOutSize.set(0, 0);
    }

    // ============================== PROPERTIES

    /**
     * Element location method.
     *
     * @return dock location
     */
    public Dock getDock() {
        return m_dock;
    }

    /**
     * Element location method.
     *
     * @param dock set dock location for the element
     */
    public void setDock(final Dock dock) {
        // Setting the same dock again returns early, so it triggers no redraw.
        if (m_dock == dock) return;

        m_dock = dock;

        // visual changed. notify
        invalidateChart(true);
    }

    /**
     * Change the visibility state of the element.
     *
     * @param value visibility state.
     */
    public void setVisible(final boolean value) {
        // The chart is notified directly so that hiding an element also triggers a redraw.
        if (m_isVisible != value) {
            m_isVisible = value;

            if (m_chart != null) m_chart.invalidate(1);
        }
    }

    /**
     * Retrieve the visibility state of the element.
     *
     * @return the visibility state of the element.
     */
    public boolean isVisible() {
        return m_isVisible;
    }

    /**
     * Set alignment direction for the element.
     *
     * @param alignment alignment value.
     */
    public void setAlignment(final Alignment alignment) {
        if (m_alignment != alignment) {
            m_alignment = alignment;

            invalidateChart(true);
        }
    }

    /**
     * get alignment direction of the element.
     *
     * @return alignment.
     */
    public Alignment getAlignment() {
        return m_alignment;
    }

    /**
     * Measured requested width.
     *
     * @return requested width.
     */
    public int getMeasureWidth() {
        return m_measuredWidth;
    }

    /**
     * Measured requested height.
     *
     * @return requested height.
     */
    public int getMeasuredHeight() {
        return m_measuredHeight;
    }

    /**
     * Retrieve current layout bounds for the element.
     *
     * @return element bounds.
     */
    public Rect getBounds() {
        // This returns the live field. A caller that changes it alters the element's bounds
        // without any invalidation.
        return m_bounds;
    }

    /**
     * Retrieve a chart which is engine main.
     *
     * @return the chart that owns the element.
     */
    protected ChartEngine getChart() {
        return m_chart;
    }

    /**
     * Set chart owner for this element.
     *
     * @param chart chart owner.
     */
    protected void setChart(final ChartEngine chart) {
        m_chart = chart;
    }

    /**
     * Notifies the chart (utility method).
     *
     * @param needLayout If value is "true" requests a layout to the hierarchy (chart object). If value is "false" it is not necessary to perform a layout.
     */
    protected void invalidateChart(final boolean needLayout) {
        // Nothing is sent while the element is hidden or not yet attached to a chart. The flag is
        // passed to the chart as 1 when a layout is needed and 0 when it is not.
        if (m_isVisible && (m_chart != null)) {
            m_chart.invalidate(needLayout ? 1 : 0);
        }
    }

    /**
     * Dock locations<br> Has property that define vertical value.
     */
    public enum Dock {
        /**
         * The flag is true for Left and Right. The legend's Auto mode uses it to pick a vertical
         * arrangement for these docks.
         */
        Left(true),
        Right(true),
        Top(false),
        Bottom(false);

        /** true for docks at the left or right side */
        protected final boolean vertical;

        /**
         * Base constructor.
         *
         * @param vertical if this dock is vertical
         */
        private Dock(final boolean vertical) {
            this.vertical = vertical;
        }
    }

    /**
     * Alignment direction for the element
     */
    public enum Alignment {
        Near,
        Center,
        Far,
        Stretch
    }
}
