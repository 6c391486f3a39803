package com.soldario.aiCharts.Base;

import com.soldario.aiCharts.Annotations.ChartAnnotation;
import com.soldario.aiCharts.Annotations.ChartDrawableAnnotation;

/**
 * Default binder of legend items. A series shows its icon and name; a point its icon and label (or
 * its value); an annotation its description (and its drawable, if it has one); any other object
 * its text.
 */
final class ChartLegendItemsBinder implements IItemBinder<ChartLegendItem> {
    /** Shared instance. */
    static final ChartLegendItemsBinder INSTANCE = new ChartLegendItemsBinder();

    private ChartLegendItemsBinder() {
    }

    @Override
    public ChartLegendItem bind(final Object source, final ChartLegendItem existing) {
        final ChartLegendItem item = existing != null ? existing : new ChartLegendItem();
        String text;

        if (source instanceof ChartSeries) {
            final ChartSeries series = (ChartSeries) source;
            text = series.getName();
            item.m_icon = new ChartSeries.IconDrawable(series);
        } else if (source instanceof ChartPoint) {
            final ChartPoint point = (ChartPoint) source;
            text = point.getLabel() != null ? point.getLabel() : point.toString();
            item.m_icon = new ChartSeries.IconDrawable(point);
        } else if (source instanceof ChartAnnotation) {
            text = ((ChartAnnotation) source).getDescription();
            item.m_icon = (source instanceof ChartDrawableAnnotation) ? ((ChartDrawableAnnotation) source).getDrawable() : null;
        } else {
            text = String.valueOf(source);
            item.m_icon = null;
        }

        item.m_text = text == null ? "" : text;
        return item;
    }
}
