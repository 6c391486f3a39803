package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ChartLegend class implements simple rectangle and holds collection of the displayed in this rectangle items (ChartLegendItem), which correspond to the displayed series.<br>
 * ChartLegendItem class implements selection of series and is used for interaction with end-user.<br>
 * Set of available items is defined by Items property.
 *
 * @see ChartLegendItem
 */
public final class ChartLegend extends ChartLayoutElement implements INamedChartItem {
    /**
     * layout mode for the legend
     */
    private LayoutMode m_layoutMode = LayoutMode.Auto;
    /**
     * legend name.
     */
    private String m_name = null;
    /**
     * space - spacing between legend items
     */
    private int m_spacing = 4;
    /**
     * width of legend content (items area)
     */
    private int m_contentWidth = 0;
    /**
     * height of  legend content (items area)
     */
    private int m_contentHeight = 0;
    /**
     * background drawable of legend.
     */
    private Drawable m_backDrawable = null;
    /**
     * list of the items of the legend.
     */
    private List<ChartLegendItem> m_genericItems = null;
    /**
     * widths of the item cells.
     */
    private final ArrayList<Integer> m_cellWidths = new ArrayList<Integer>();
    /**
     * the largest item size. Used for the right cells auto scaling - all the cells have the same dimensions
     */
    private Point m_itemSize = new Point();
    /**
     * Paint to be used for all text inside of legend items
     */
    private TextPaint m_textPaint = new TextPaint();
    /**
     * listener fro the notifications
     */
    private final INotificationListener m_listener = new INotificationListener() {
        // The chart calls this with a notification mask. The current adapter decides whether that
        // mask makes the cached items out of date.
        @Override
        public void onNotify(final int what) {
            if (m_itemsProvider.needUpdate(what)) {
                // invalidate this instance for it to be changed internally on a nearest getItems call
                m_genericItems = null;

                // Reaching this requires m_chart to be non-null. setChart subscribes the listener
                // only once a chart is assigned, and removes it before the chart is replaced.
                m_chart.invalidate(1);
            }
        }
    };
    /**
     * The object incapsulates strategy of creating legend's items
     */
    private ChartLegendAdapter m_itemsProvider;
    /**
     * columns count
     */
    private int m_columnsCount;
    /**
     * rows count
     */
    private int m_rowsCount;

    /**
     * Base constructor.
     */
    public ChartLegend() {
        this(new ChartLegendAdapter.SmartItemsAdapter());
    }

    /**
     * Base constructor.
     *
     * @param provider items provider
     */
    public ChartLegend(final ChartLegendAdapter provider) {
        // The adapter is bound last, after the paint is set up. A null provider fails here with a
        // NullPointerException.
        super();

        // default settings
        m_textPaint.setColor(Color.WHITE);
        m_textPaint.setAntiAlias(true);

        m_itemsProvider = provider;
        // An adapter can be bound to only one legend. Reusing one that is held by another legend
        // throws InvalidParameterException.
        m_itemsProvider.setLegend(this);
    }

    // ============================== PROPERTIES

    /**
     * The layout of legend bar.
     *
     * @param mode current layout mode.
     */
    public void setLayoutMode(final LayoutMode mode) {
        // No invalidation is done here. The new mode takes effect on the next measure and layout.
        m_layoutMode = mode;
    }

    /**
     * The layout of legend bar.
     *
     * @return current layout mode.
     */
    public LayoutMode getLayoutMode() {
        return m_layoutMode;
    }

    // ============================== OPERATIONS

    /**
     * Set adapter for this legend.
     *
     * @param provider adapter.
     * @throws IllegalArgumentException if provider is null
     */
    public void setAdapter(final ChartLegendAdapter provider) {
        // Checked before the old adapter is detached, so a rejected call leaves the current
        // binding as it was.
        if (null == provider) {
            throw new IllegalArgumentException("provider");
        }

        // The old adapter is detached first, so it can later be bound to another legend.
        m_itemsProvider.setLegend(null);
        m_itemsProvider = provider;
        m_itemsProvider.setLegend(this);

        // This only clears the cached items. No chart redraw is requested here.
        invalidate();
    }

    /**
     * retrieve current adapter instance.
     *
     * @return adapter.
     */
    public ChartLegendAdapter getAdapter() {
        return m_itemsProvider;
    }

    /**
     * Name of the legend. Name is used as unified identification method for the items persisting/retrieving.
     *
     * @return name.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Change the name of the legend.
     *
     * @param newName the new name of the object.
     */
    public void setName(final String newName) {
        // MathUtils.equals is used so that null names can be compared. Renaming to the current
        // name skips validation and the redraw.
        if (MathUtils.equals(m_name, newName)) {
            return;
        }

        if (null != m_chart) {
            // Name validation only happens while the legend belongs to a chart. A name set before
            // attaching is not checked here.
            m_chart.getLegends().validateName(newName);
        }

        m_name = newName;

        invalidateChart(true);
    }

    /**
     * Set drawable that used as back of the legend.
     *
     * @param drawable drawable to be used as background.
     */
    public void setBackDrawable(final Drawable drawable) {
        if (m_backDrawable != drawable) {
            m_backDrawable = drawable;

            invalidateChart(true);
        }
    }

    /**
     * get drawable that used as back of the legend.
     *
     * @return current back-drawable implementation.
     */
    public Drawable getBackDrawable() {
        return m_backDrawable;
    }

    /**
     * Get paint used to draw text inside of the items
     *
     * @return paint
     */
    public TextPaint getTextPaint() {
        return m_textPaint;
    }

    /**
     * measure legend needs.
     *
     * @param inOutSize requested space in case of unlimited space vaule should be set as Integer.MAXVALUE.
     *                  It's output parameter - real size of legend.
     */
    @Override
    public void measure(final Point inOutSize) {
        // retrieve items
        final List<ChartLegendItem> items = getItems();
        final Rect padding = new Rect();
        final Point outSize = new Point();

        if (m_backDrawable != null) {
            m_backDrawable.getPadding(padding);
        }

        final boolean flow = (m_layoutMode == LayoutMode.Flow);

        // Each item adds its cell widths to this shared list during measure. It must be cleared
        // first, or the widths would pile up across passes.
        m_cellWidths.clear();

        m_itemSize.set(0, 0);

        // measure and compute longest item
        for (int i = 0, size = items.size(); i < size; i++) {
            final ChartLegendItem item = items.get(i);

            // The last argument asks for cell widths to be collected only outside Flow mode,
            // because only the grid layout uses them.
            item.measure(outSize, m_cellWidths, !flow);

            m_itemSize.x = Math.max(outSize.x, m_itemSize.x);
            m_itemSize.y = Math.max(outSize.y, m_itemSize.y);
        }

        if (flow) {
            int lineWidth = 0;

            // reset current values
            m_contentWidth = 0;
            m_contentHeight = 0;

            // pick the largest line width
            for (int i = 0, size = items.size(); i < size; i++) {
                final ChartLegendItem item = items.get(i);
                // Every item is counted with one trailing spacing. For example, with 4px spacing,
                // items 30 and 40 wide make a 78px line.
                final int line = lineWidth + item.m_size.x + m_spacing;

                // Overflow starts a new line with the current item. An item wider than the limit
                // still takes a line of its own, so content can be wider than requested.
                if (line > inOutSize.x) {
                    m_contentWidth = Math.max(lineWidth, m_contentWidth);
                    m_contentHeight += m_itemSize.y + m_spacing;

                    lineWidth = item.m_size.x + m_spacing;
                } else {
                    lineWidth = line;
                }
            }

            // The last line is counted here because the loop only counts lines that wrapped. An
            // empty item list still gets one row of height.
            m_contentWidth = Math.max(lineWidth, m_contentWidth);
            m_contentHeight += m_itemSize.y + m_spacing;
        } else {
            // check max requested sizes
            final boolean isHorizontal = (m_layoutMode == LayoutMode.Horizontal) || ((m_layoutMode == LayoutMode.Auto) && !m_dock.vertical);

            // In grid mode the cell width is the sum of the shared column widths rather than the
            // widest item, so every cell has room for every column.
            m_itemSize.x = 0;
            for (final Integer width : m_cellWidths) {
                m_itemSize.x += width;
            }

            if (isHorizontal) {
                // columns
                final int maxSize = ((inOutSize.x - m_spacing) - padding.left) - padding.right;

                // Clamping keeps at least one column, so later divisions never divide by zero.
                // With no items, clamp(x, 1, 0) depends on MathUtils.clamp.
                m_columnsCount = MathUtils.clamp(maxSize / (m_itemSize.x + m_spacing), 1, items.size());
                // This rounds up so that every item gets a cell. For example, 7 items in 3 columns
                // need ceil(7/3) = 3 rows.
                m_rowsCount = MathUtils.clamp((int) Math.ceil((float) items.size() / m_columnsCount), 1, items.size());
            } else {
                // rows vertically fill space
                final int maxSize = ((inOutSize.y - m_spacing) - padding.top) - padding.bottom;

                m_rowsCount = MathUtils.clamp(maxSize / (m_itemSize.y + m_spacing), 1, items.size());
                m_columnsCount = MathUtils.clamp((int) Math.ceil((float) items.size() / m_rowsCount), 1, items.size());
            }

            // Each cell includes one spacing. One more spacing is added below for the leading
            // edge: for example, 3 columns of 50 with 4px spacing give 3*54 + 4 = 166 plus
            // padding.
            m_contentWidth = m_columnsCount * (m_itemSize.x + m_spacing);
            m_contentHeight = m_rowsCount * (m_itemSize.y + m_spacing);
        }

        // compute measured sizes
        m_measuredWidth = m_spacing + m_contentWidth + padding.left + padding.right;
        m_measuredHeight = m_spacing + m_contentHeight + padding.top + padding.bottom;

        inOutSize.set(m_measuredWidth, m_measuredHeight);
    }

    /**
     * Perform layout for the legend and items.
     *
     * @param inOutBounds bounds. It's an input parameter - bounds must be set or ignored (by returning immediately). It's output parameter - bounds changed and reflects 'owned' area.
     *                    Derived classes must update this rectangle and pass it to fore/next layer as second parameter.
     */
    @Override
    public void layout(final Rect inOutBounds) {
        // After super.layout, m_bounds holds the legend area positioned by alignment, and it is
        // split among the items here.
        super.layout(inOutBounds);

        final List<ChartLegendItem> items = getItems();
        final Rect tmpRect = new Rect();
        final boolean flow = (m_layoutMode == LayoutMode.Flow);

        // items bounds
        int left = m_bounds.left + m_spacing;
        int top = m_bounds.top + m_spacing;
        int right = m_bounds.right - m_spacing;
        int bottom = m_bounds.bottom - m_spacing;

        // fit padding
        if (m_backDrawable != null) {
            m_backDrawable.getPadding(tmpRect);

            left += tmpRect.left;
            top += tmpRect.top;
            right -= tmpRect.right;
            bottom -= tmpRect.bottom;
        }

        if (items.size() > 0) {
            if (flow) {
                // Wrapping here tests only the item width against right. Spacing is not included,
                // unlike in measure, so line breaks can differ slightly between measure and
                // layout.
                tmpRect.set(left, top, right, bottom);
                for (int i = 0, size = items.size(); i < size; i++) {
                    final ChartLegendItem item = items.get(i);
                    final boolean shiftToNextLine = (tmpRect.left + item.m_size.x) > right;

                    if (shiftToNextLine) {
                        tmpRect.left = left;
                        tmpRect.top += m_spacing + m_itemSize.y;
                    }

                    tmpRect.right = tmpRect.left + item.m_size.x;
                    tmpRect.bottom = tmpRect.top + m_itemSize.y;

                    item.layout(tmpRect, null, false);

                    tmpRect.left += item.m_size.x + m_spacing;
                }
            } else {
                // use any kind of layout (vertical or horizontal)
                final int stepX = ((right - left) / m_columnsCount);
                final int stepY = ((bottom - top) / m_rowsCount);

                for (int i = 0, size = items.size(); i < size; i++) {
                    final ChartLegendItem item = items.get(i);

                    // compute bounds
                    tmpRect.left = left + ((i % m_columnsCount) * stepX);
                    // Items fill the grid row by row. Item i goes to column i % columns and row i
                    // / columns.
                    tmpRect.top = top + ((i / m_columnsCount) * stepY);
                    tmpRect.right = tmpRect.left + stepX;
                    tmpRect.bottom = tmpRect.top + stepY;

                    // center items in a cell
                    Gravity.apply(Gravity.CENTER, m_itemSize.x, m_itemSize.y, tmpRect, item.m_bounds);

                    item.layout(item.m_bounds, m_cellWidths, true);
                }
            }
        }
    }

    /**
     * Draw the item into canvas object.
     *
     * @param canvas canvas
     */
    public void draw(final Canvas canvas) {
        final List<ChartLegendItem> items = getItems();

        // DrawBackground
        if (m_backDrawable != null) {
            m_backDrawable.setBounds(m_bounds);
            m_backDrawable.draw(canvas);
        }

        // draw children
        for (int i = 0, size = items.size(); i < size; i++) {
            items.get(i).draw(canvas);
        }
    }

    /**
     * Notify the legend items collection is not actual anymore and needs to be recreated
     */
    protected void invalidate() {
        m_genericItems = null;
    }

    /**
     * get collection of items.<br> Items are requested from the adapter and cached until invalidated.
     *
     * @return items list.
     */
    private List<ChartLegendItem> getItems() {
        // The list is built lazily and cached until invalidate or a matching chart notification
        // clears it.
        if (m_genericItems == null) {
            // collect items
            m_genericItems = m_itemsProvider.getLegendItems();

            if (m_genericItems == null) {
                throw new NullPointerException("Legend items provider cannot return null for legend items");
            }
        }

        return m_genericItems;
    }

    /**
     * hit test the legend and return item that placed in that point.
     *
     * @param x x coordinate
     * @param y y coordinate
     * @return legend item or null
     */
    protected ChartLegendItem hitTest(final int x, final int y) {
        final List<ChartLegendItem> legItems = getItems();

        // The first item whose bounds contain the point wins. Points in gaps between items return
        // null.
        for (int i = 0, len = legItems.size(); i < len; i++) {
            if (legItems.get(i).m_bounds.contains(x, y)) {
                return legItems.get(i);
            }
        }

        return null;
    }

    /**
     * Façade method for the attribute inflating. It invoked on to inflate attribute from layout.
     *
     * @param res   resources that holds resources-stub for the attribute.
     * @param name  name of the attr.
     * @param index index of the attr in array.
     * @param attrs resources array that holds all attrs.
     */
    @Override
    protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
        if ("name".equalsIgnoreCase(name)) {
            setName(attrs.getAttributeValue(index));
        } else if ("background".equalsIgnoreCase(name)) {
            final int backId = attrs.getAttributeResourceValue(index, -1);

            if ((-1 != backId) && (null != res)) {
                // Unlike setBackDrawable, this does not invalidate the chart. A missing resource
                // id reads as -1 and is skipped.
                m_backDrawable = res.getDrawable(backId);
            }
        }

        super.inflateAttributes(res, name, index, attrs);
    }

    /**
     * Set chart owner for this legend.
     *
     * @param chart chart owner.
     */
    @Override
    protected void setChart(final ChartEngine chart) {
        // The listener is moved from the old chart to the new one, so only the current owner
        // notifies this legend.
        if (m_chart != null) {
            // unsubscribe listener
            m_chart.removeNotificationListener(m_listener);
        }

        super.setChart(chart);

        if (m_chart != null) {
            // subscribe listener
            m_chart.addNotificationListener(m_listener);
        }
    }

    /**
     * legend modes
     */
    public static enum LayoutMode {
        /**
         * items arranged in rows filling the height
         */
        Vertical,
        /**
         * items arranged in columns filling the width
         */
        Horizontal,
        /**
         * horizontal or vertical, chosen by the dock
         */
        Auto,
        /**
         * multiple lines with wrapping
         */
        Flow
    }
}
