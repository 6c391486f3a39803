package com.soldario.aiCharts.Base;

import android.graphics.PointF;
import android.graphics.Rect;

import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.ArrayList;

/**
 * Turns values into canvas coordinates within the series bounds of an area. In Cartesian
 * coordinates the first value runs along the X axis (left to right) and the second along the Y axis
 * (bottom to top). In polar coordinates the first value is the angle (clockwise from the right,
 * 360 degrees over the X range) and the second the radius (0 at the centre, half the smaller side
 * of the bounds at the end of the Y range).
 */
public final class ChartTransform {
	/** Transforms returned by recycle, handed out again by obtain. */
	private static final ArrayList<ChartTransform> POOL = new ArrayList<ChartTransform>();

	private CoordinateSystem m_system;
	private final Rect m_bounds = new Rect();
	private ChartAxis m_xAxis;
	private ChartAxis m_yAxis;
	/** <code>True</code> - the arguments of getPoint come in as (y, x), as for a rotated series. */
	private boolean m_swapped;

	private ChartTransform() {
	}

	private ChartTransform set(final CoordinateSystem system, final Rect bounds, final ChartAxis xAxis, final ChartAxis yAxis, final boolean swapped) {
		m_system = system;
		m_bounds.set(bounds);
		m_xAxis = xAxis;
		m_yAxis = yAxis;
		m_swapped = swapped;
		return this;
	}

	/**
	 * Gets a transform from the pool; give it back with {@link #recycle}.
	 */
	static ChartTransform obtain(final CoordinateSystem system, final Rect bounds, final ChartAxis xAxis, final ChartAxis yAxis) {
		ChartTransform transform;
		synchronized (POOL) {
			transform = POOL.isEmpty() ? new ChartTransform() : POOL.remove(POOL.size() - 1);
		}

		return transform.set(system, bounds, xAxis, yAxis, false);
	}

	/**
	 * Returns a transform to the pool; it must not be used afterwards.
	 */
	static void recycle(final ChartTransform transform) {
		transform.m_xAxis = null;
		transform.m_yAxis = null;

		synchronized (POOL) {
			POOL.add(transform);
		}
	}

	/**
	 * Creates the transform of an area, through its default axes.
	 */
	public static ChartTransform create(final ChartArea area) {
		return new ChartTransform().set(area.getCoordinateSystem(), area.getSeriesBounds(), area.getDefaultXAxis(), area.getDefaultYAxis(), false);
	}

	/**
	 * Creates the transform of a series, through its axes; getPoint takes the X and Y values of a
	 * point also when the type is rotated.
	 */
	public static ChartTransform create(final ChartSeries series) {
		final ChartType type = series.getType();

		return new ChartTransform().set(type.getRequiredCoordinateSystem(), series.getAreaInst().getSeriesBounds(), series.getXAxis(), series.getYAxis(),
				type.isRotated());
	}

	/**
	 * Gets the canvas coordinates of the values.
	 * 
	 * @param a
	 *            value of the X axis.
	 * @param b
	 *            value of the Y axis.
	 * @param out
	 *            receives the coordinates.
	 */
	public void getPoint(final double a, final double b, final PointF out) {
		final double x = m_xAxis.getCoefficient(m_swapped ? b : a);
		final double y = m_yAxis.getCoefficient(m_swapped ? a : b);

		if (m_system == CoordinateSystem.Polar) {
			final double angle = MathUtils.TwoPI * x;
			final double radius = y * Math.min(m_bounds.width(), m_bounds.height()) / 2;

			out.set((float) (m_bounds.exactCenterX() + radius * Math.cos(angle)), (float) (m_bounds.exactCenterY() + radius * Math.sin(angle)));
		} else {
			out.set((float) (m_bounds.left + x * m_bounds.width()), (float) (m_bounds.bottom - y * m_bounds.height()));
		}
	}
}
