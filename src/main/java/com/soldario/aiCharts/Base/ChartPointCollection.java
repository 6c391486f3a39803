package com.soldario.aiCharts.Base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The points of a series, in the order they were added. The series keeps its own copy sorted by X
 * (see {@link ChartSeries#getPointsCache()}).
 */
public final class ChartPointCollection implements Iterable<ChartPoint> {

	/** The points, in the order they were added. */
	final List<ChartPoint> m_points = new ArrayList<ChartPoint>();

	/** The owner series. */
	private final ChartSeries m_series;

	/** Depth of nested beginUpdate calls; while above 0, no change is reported. */
	private int m_updateCount = 0;

	ChartPointCollection(final ChartSeries series) {
		m_series = series;
	}

	/**
	 * Adds a point with one Y value.
	 * 
	 * @param x
	 *            the X value.
	 * @param y
	 *            the Y value.
	 * @return the new point.
	 */
	public ChartPoint addXY(final double x, final double y) {
		final ChartPoint point = new ChartPoint(m_series, x, new double[] { y });

		// The point binds its drawables to the chart of the series, and takes every attribute it
		// does not set itself (color, marker, custom attributes) from the series.
		point.setChart(m_series.getChart());
		point.setBaseAttributes(m_series);

		m_points.add(point);

		if (m_updateCount == 0) {
			m_series.onPointsChanged(point, null);
		}

		return point;
	}

	/**
	 * Gets the number of points.
	 */
	public int size() {
		return m_points.size();
	}

	/**
	 * Gets the point at the index, in the order the points were added.
	 */
	public ChartPoint get(final int index) {
		return m_points.get(index);
	}

	@Override
	public Iterator<ChartPoint> iterator() {
		// read-only, so the series' sorted copy cannot go out of step
		return Collections.unmodifiableList(m_points).iterator();
	}

	/**
	 * Starts a batch of changes; the series hears of them once, at the matching endUpdate.
	 */
	void beginUpdate() {
		m_updateCount++;
	}

	/**
	 * Ends a batch of changes and hands the whole list to the series.
	 */
	void endUpdate() {
		if (--m_updateCount == 0) {
			m_series.onPointsChanged(m_points);
		}
	}
}
