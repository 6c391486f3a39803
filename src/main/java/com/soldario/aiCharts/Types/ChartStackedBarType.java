/*
 * Stacked column type turned on its side by reporting itself as rotated.
 */
package com.soldario.aiCharts.Types;

/**
 * The stacked bar chart.
 */
@SuppressWarnings("WeakerAccess")
public class ChartStackedBarType extends ChartStackedColumnType {

    @Override
    public boolean isRotated() {
        return true;
    }
}
