/*
 * Stacked area variant flagged for 100% stacking, with the Y axis fixed at 0 to 100 whatever the
 * series holds; a new range is made on each call.
 */
package com.soldario.aiCharts.Types;

import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.DoubleRange;

/**
 * The stacked 100% area chart.
 */
@SuppressWarnings("WeakerAccess")
public class ChartStackedArea100Type extends ChartStackedAreaType {

    @Override
    public boolean isStacked100() {
        return true;
    }

    @Override
    public DoubleRange getYRange(final ChartSeries series) {
        return new DoubleRange(0d, 100d);
    }
}
