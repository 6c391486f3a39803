/*
 * Stacked column variant flagged for 100% stacking, whose Y axis is always 0 to 100.
 */
package com.soldario.aiCharts.Types;

import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.DoubleRange;

/**
 * The stacked 100% Column chart.
 */
@SuppressWarnings("WeakerAccess")
public class ChartStackedColumn100Type extends ChartStackedColumnType {

    /**
     * One shared instance is returned from every getYRange call rather than a new range each time.
     */
    private final static DoubleRange c_yRange = new DoubleRange(0.0, 100.0);

    @Override
    public boolean isStacked100() {
        return true;
    }

    @Override
    public DoubleRange getYRange(final ChartSeries series) {
        return c_yRange;
    }
}
