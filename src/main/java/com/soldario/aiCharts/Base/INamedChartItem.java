package com.soldario.aiCharts.Base;

/**
 * A chart item that can be found by name in a {@link ChartNamedCollection}.
 */
public interface INamedChartItem {
	/**
	 * Gets the name of the item.
	 */
	String getName();

	/**
	 * Sets the name of the item.
	 */
	void setName(String name);
}
