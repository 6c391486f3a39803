/*
 * Adapts one chart series to an Android Drawable: each draw wraps the canvas, the series and the
 * drawable's current bounds in render args, then has the series type draw the series and after
 * that its markers. Alpha and color filter requests are ignored, and opacity is always reported as
 * translucent.
 */
package com.soldario.aiCharts.Drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;

/**
 * Simple drawable which draw series using current canvas.
 */
public class ChartSeriesDrawable extends Drawable {
    //region fields
    private ChartSeries m_series = null;
    //endregion

    /**
     * Initialize a new instance of ChartSeriesDrawable
     *
     * @param series - series which we going to draw
     */
    public ChartSeriesDrawable(final ChartSeries series) {
        // series must not be null, because draw dereferences it on every call.
        m_series = series;
    }

    //region Overriden methods
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int arg0) {
    }

    @Override
    public void setColorFilter(ColorFilter arg0) {
    }
    //endregion

    //region overrides
    @Override
    public void draw(Canvas canvas) {
        final ChartRenderArgs rectArgs = ChartRenderArgs.create(canvas, m_series, getBounds());

        // Markers are drawn second so they appear on top of the series graphics.
        m_series.getType().draw(rectArgs);
        m_series.getType().drawMarkers(rectArgs);
    }
    //endregion
}
