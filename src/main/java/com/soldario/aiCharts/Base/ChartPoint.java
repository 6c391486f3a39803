package com.soldario.aiCharts.Base;

import java.util.Comparator;

/**
 * A data point of a series: one X value and its Y values. Attributes that the point does not set
 * itself are taken from its series.
 */
public final class ChartPoint extends ChartPointAttributes {

	/**
	 * Orders points by X; equal X values compare as equal.
	 */
	static final Comparator<ChartPoint> X_COMPARATOR = new Comparator<ChartPoint>() {
		@Override
		public int compare(final ChartPoint lhs, final ChartPoint rhs) {
			return Double.compare(lhs.m_x, rhs.m_x);
		}
	};

	/** The X value. */
	double m_x;

	/** The Y values. */
	private final double[] m_y;

	/** The owner series. */
	private final ChartSeries m_series;

	/** The chart, bound through setChart. */
	private ChartEngine m_chart = null;

	/**
	 * Initializes a new instance of the {@link ChartPoint} class.
	 * 
	 * @param series
	 *            the owner series.
	 * @param x
	 *            the X value.
	 * @param y
	 *            the Y values.
	 */
	ChartPoint(final ChartSeries series, final double x, final double[] y) {
		m_series = series;
		m_x = x;
		m_y = y;
	}

	/**
	 * Gets the X value.
	 */
	public double getX() {
		return m_x;
	}

	/**
	 * Gets a Y value; a value the point was not given reads as 0.
	 * 
	 * @param index
	 *            index of the value, see {@link ChartPointDeclaration}.
	 */
	public double getY(final int index) {
		return index < m_y.length ? m_y[index] : 0;
	}

	/**
	 * Gets the series the point belongs to.
	 */
	ChartSeries getSeries() {
		return m_series;
	}

	/**
	 * Returns the Y value as text, for example "12.5".
	 */
	@Override
	public String toString() {
		return Double.toString(getY(m_series.getPointDeclaration().YValueIndex));
	}

	@Override
	protected ChartEngine getChart() {
		return m_chart;
	}

	@Override
	protected void setChart(final ChartEngine chart) {
		super.setChart(chart);
		m_chart = chart;
	}

	/**
	 * A point's own attributes change only how it is drawn, so the chart is only redrawn.
	 */
	@Override
	protected void onChanged(final int action, final Object oldValue, final Object newValue) {
		super.onChanged(action, oldValue, newValue);

		if (m_chart != null) {
			m_chart.invalidate(0);
		}
	}
}
