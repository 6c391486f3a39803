package com.soldario.aiCharts.Base;

public class ChartSeriesStyle extends ChartPointAttributes{

	/** The parent. */
	private ChartEngine m_chart;

	/*
	 * @see com.soldario.aiCharts.Base.ChartPointAttributes#getChart()
	 */
	@Override
	protected ChartEngine getChart() {
		// Always reports no chart, even after setChart. The stored chart is used only to
		// invalidate it when this style changes.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.soldario.aiCharts.Base.ChartPointAttributes#setChart(com.soldario.aiCharts.Base.ChartEngine)
	 */
	@Override
	protected void setChart(ChartEngine value) {
		m_chart = value;
	}

	/**
	 * Invalidates the parent chart and forwards the change.
	 * 
	 * @param action
	 *            the change action
	 * @param oldValue
	 *            the old value
	 * @param newValue
	 *            the new value
	 */
	@Override
	protected void onChanged( int action, Object oldValue, Object newValue) {
		if (null != m_chart) {
			// Redraws the chart whenever any style attribute changes.
			m_chart.invalidate(1);
		}
		
		super.onChanged(action, oldValue, newValue);
	}

}
