/*
 * Column type whose bars stack: the bar of a point starts where the bars of the series before it
 * (same stack group, same X) end, and all stacked series of a group share one side-by-side slot.
 * The values come from args.getStackedValue, which also gives the 100% shares of the subclass that
 * turns on isStacked100.
 */
package com.soldario.aiCharts.Types;

import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartRenderArgs;

/**
 * The stacked column chart.
 */
@SuppressWarnings("WeakerAccess")
public class ChartStackedColumnType extends ChartColumnType {

    @Override
    public boolean isStacked() {
        return true;
    }

    @Override
    protected double getLow(final ChartRenderArgs args, final ChartPoint point, final int yIndex) {
        return args.getStackedValue(point, yIndex, false);
    }

    @Override
    protected double getHigh(final ChartRenderArgs args, final ChartPoint point, final int yIndex) {
        return args.getStackedValue(point, yIndex, true);
    }
}
