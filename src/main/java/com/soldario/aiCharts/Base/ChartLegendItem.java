package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * An item of a legend: an icon (a square as tall as the text) and a text, in two cells. In grid
 * layout the legend lines the cells of all items up, using the widest cell of each column.
 */
final class ChartLegendItem {
    /** Space between the icon and the text. */
    private static final int c_spacing = 4;

    /** Measured size. */
    final Point m_size = new Point();
    /** Laid out bounds. */
    final Rect m_bounds = new Rect();

    /** Icon, or null. */
    Drawable m_icon = null;
    /** Text, never null. */
    String m_text = "";

    /** Owner legend. */
    private ChartLegend m_legend = null;
    /** Left of the text, found by layout. */
    private int m_textLeft = 0;

    /**
     * Measures the item in the text paint of the legend.
     *
     * @param out          receives the size.
     * @param cellWidths   widths of the cell columns, widened to fit this item when collectCells.
     * @param collectCells whether to widen cellWidths.
     */
    void measure(final Point out, final List<Integer> cellWidths, final boolean collectCells) {
        final Paint paint = m_legend.getTextPaint();
        final int height = getTextHeight(paint);
        final int iconWidth = m_icon == null ? 0 : height + c_spacing;
        final int textWidth = (int) Math.ceil(paint.measureText(m_text));

        m_size.set(iconWidth + textWidth, height);

        if (collectCells) {
            widen(cellWidths, 0, iconWidth);
            widen(cellWidths, 1, textWidth);
        }

        out.set(m_size.x, m_size.y);
    }

    /**
     * Places the item.
     *
     * @param bounds     the bounds; may be m_bounds itself.
     * @param cellWidths widths of the cell columns, or null (flow layout).
     * @param useCells   whether the text starts at the first cell column's width.
     */
    void layout(final Rect bounds, final List<Integer> cellWidths, final boolean useCells) {
        m_bounds.set(bounds);

        final int height = getTextHeight(m_legend.getTextPaint());
        int iconWidth = m_icon == null ? 0 : height + c_spacing;

        if (useCells && cellWidths != null && cellWidths.size() > 0) {
            iconWidth = cellWidths.get(0);
        }

        m_textLeft = m_bounds.left + iconWidth;
    }

    /**
     * Draws the icon and the text, centred vertically in the bounds.
     */
    void draw(final Canvas canvas) {
        final Paint paint = m_legend.getTextPaint();
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        final int height = getTextHeight(paint);
        final int top = m_bounds.centerY() - height / 2;

        if (m_icon != null) {
            m_icon.setBounds(m_bounds.left, top, m_bounds.left + height, top + height);
            m_icon.draw(canvas);
        }

        canvas.drawText(m_text, m_textLeft, m_bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2, paint);
    }

    /**
     * Sets the owner legend.
     */
    void setLegend(final ChartLegend legend) {
        m_legend = legend;
    }

    private static int getTextHeight(final Paint paint) {
        final Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    private static void widen(final List<Integer> cellWidths, final int index, final int width) {
        if (cellWidths.size() <= index) {
            cellWidths.add(width);
        } else if (cellWidths.get(index) < width) {
            cellWidths.set(index, width);
        }
    }
}
