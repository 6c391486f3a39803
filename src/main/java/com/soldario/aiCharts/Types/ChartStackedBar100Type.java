/*
 * Stacked bar variant that also sets the 100% stacking flag, keeping the inherited rotation.
 */
package com.soldario.aiCharts.Types;

/**
 * The stacked 100% bar chart.
 */
@SuppressWarnings("WeakerAccess")
public class ChartStackedBar100Type extends ChartStackedBarType {

    @Override
    public boolean isStacked100() {
        return true;
    }
}
