package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.List;

/**
 * The Class ChartRenderArgs.
 */
public final class ChartRenderArgs {
	
	/** Cached side-by-side offset. */
	private DoubleRange m_sbsInfo = null;
	
	// internal/support fields
	private final ChartTransform m_transform;
	
	private final PointF m_tempResult = new PointF();

	public final Canvas Canvas; // surface for drawing
	
	public final Rect Bounds; // bounds to draw in
	
	public final ChartEngine Chart; // host

	public final ChartSeries Series; // current series
	
	public final ChartType Type; // current series type
	
	public final CoordinateSystem System; // coordinates system

	public final ChartAxis XAxis;
	
	public final ChartAxis YAxis;

	public final ChartArea Area;

	// helpers
	public final boolean IsRotated;
	
	public final boolean IsRegionEnabled;

	// actual axes takes into account rotation
	public final ChartAxis ActualXAxis;
	
	public final ChartAxis ActualYAxis; 
	
	/**
	 * Instantiates a new chart render args.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param series
	 *            the series
	 * @param bounds
	 *            the bounds
	 */
	private ChartRenderArgs(final Canvas canvas, final ChartSeries series, final Rect bounds) {
		// Per-draw context for one series. Every field is fixed at construction, so a change to
		// the series' type, axes or area after this point is not seen until a new instance is
		// created.
		this.Canvas = canvas;
		this.Series = series;
		this.Type = series.getType();
		this.IsRotated = series.getType().isRotated();
		this.System = series.getType().getRequiredCoordinateSystem();
		this.XAxis = series.getXAxis();
		this.YAxis = series.getYAxis();
		this.Area = series.getAreaInst();
		this.Chart = this.Series.getChart();
		this.Bounds = bounds;
		// Regions are collected only when the series has a chart, hit testing is on for that chart
		// and the series has regions enabled.
		this.IsRegionEnabled = (this.Chart != null && this.Chart.isHitTestEnabled() && this.Series.isRegionsEnabled());

		// A type that needs a coordinate system cannot draw without both axes. This happens, for
		// example, when the series is not yet attached to a chart with an area.
		if (System != CoordinateSystem.None && (this.XAxis == null || this.YAxis == null)) {
			throw new IllegalArgumentException("Current type requires axes");
		}

		// Rotated types swap the axes. The logical Y axis then runs horizontally on screen.
		if (this.IsRotated) {
			this.ActualXAxis = this.YAxis;
			this.ActualYAxis = this.XAxis;
		} else {
			this.ActualXAxis = this.XAxis;
			this.ActualYAxis = this.YAxis;
		}

		// The transform is taken from a pool and must be returned through recycle() once drawing
		// is finished.
		m_transform = ChartTransform.obtain(this.System, this.Bounds, this.XAxis, this.YAxis);
	}

	/**
	 * Creates the.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param series
	 *            the series
	 * @param bounds
	 *            the bounds
	 * @return the chart render args
	 */
	public static ChartRenderArgs create(final Canvas canvas, final ChartSeries series, final Rect bounds) {
		return new ChartRenderArgs(canvas, series, bounds);
	}

	// / <summary>
	// / Draws chart
	// / </summary>
	protected void draw() {
		this.Type.draw(this);
	}

	// / <summary>
	// / Draws chart markers.
	// / </summary>
	protected void drawMarkers() {
		this.Type.drawMarkers(this);
	}

	// / <summary>
	// / Gets actual coordinates of the point.
	// / </summary>
	public void getPoint(final double x, final double y, final PointF result) {
		// In a rotated chart the data y maps to the screen x, so the arguments are swapped before
		// the transform is applied.
		if (this.IsRotated) {
			m_transform.getPoint(y, x, result);
		} else {
			m_transform.getPoint(x, y, result);
		}
	}

	/**
	 * Gets the point.
	 * 
	 * @param x the x
	 * @param y the y
	 * @return the point
	 */
	public PointF getPoint(final double x, final double y) {
		final PointF result = new PointF();
		if (this.IsRotated) {
			m_transform.getPoint(y, x, result);
		} else {
			m_transform.getPoint(x, y, result);
		}

		return result;
	}

	// / <summary>
	// / Gets the actual coordinates of the rectangle.
	// / </summary>
	// / <param name="x1">The x1.</param>
	// / <param name="y1">The y1.</param>
	// / <param name="x2">The x2.</param>
	// / <param name="y2">The y2.</param>
	public void getRect(final double x1, final double y1, final double x2, final double y2, final RectF result) {
		// Both corners share m_tempResult. This makes the method allocation-free, but the instance
		// must not be used from two threads at once.
		getPoint(x1, y1, m_tempResult);
		result.left = m_tempResult.x;
		result.top = m_tempResult.y;

		getPoint(x2, y2, m_tempResult);
		result.right = m_tempResult.x;
		result.bottom = m_tempResult.y;

		// The transform may invert direction, for example when screen y grows downward. Sorting
		// makes left<=right and top<=bottom.
		result.sort();
	}

	/**
	 * Gets the rect.
	 * 
	 * @param x1 the x1
	 * @param y1 the y1
	 * @param x2 the x2
	 * @param y2 the y2
	 * @return the rect
	 */
	public RectF getRect(final double x1, final double y1, final double x2, final double y2) {
		final RectF result = new RectF();
		getRect(x1, y1, x2, y2, result);
		return result;
	}

	/**
	 * Checks if is visible.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @return true, if is visible
	 */
	public boolean isVisible(float x, float y) {
		// The coordinates are truncated toward zero. Rect.contains excludes the right and bottom
		// edges.
		return Bounds.contains((int) x, (int) y);
	}

	/**
	 * Checks if is visible.
	 * 
	 * @param x1
	 *            the x1
	 * @param y1
	 *            the y1
	 * @param x2
	 *            the x2
	 * @param y2
	 *            the y2
	 * @return true, if is visible
	 */
	public boolean isVisible(float x1, float y1, float x2, float y2) {
		// Edges are exclusive on all sides, so a shape that only touches the bounds counts as not
		// visible.
		return (Math.min(x1, x2) < Bounds.right && Math.max(x1, x2) > Bounds.left)
				&& (Math.min(y1, y2) < Bounds.bottom && Math.max(y1, y2) > Bounds.top);
	}

	/**
	 * Gets the stacked value.
	 * 
	 * @param point
	 *            the point
	 * @param yIndex
	 *            the y index
	 * @param high
	 *            the high
	 * @return the stacked value
	 */
	public double getStackedValue(final ChartPoint point, final int yIndex, final boolean high) {
		return getStackedValue(this.Area, this.Series, point, yIndex, high);
	}

	/**
	 * Gets the side by side offset.
	 * 
	 * @return the side by side offset
	 */
	public DoubleRange getSideBySideOffset() {
		// Computed once per render, because the side-by-side layout does not change during a
		// single draw.
		if (m_sbsInfo == null) {
			m_sbsInfo = getSideBySideOffset(this.Series, this.Type, this.Area);
		}

		return m_sbsInfo;
	}

	/**
	 * Returns value required to stack.
	 * 
	 * @param area
	 *            the area
	 * @param series
	 *            the series
	 * @param point
	 *            the point
	 * @param yIndex
	 *            the y index
	 * @param high
	 *            the high
	 * @return the stacked value
	 */
	public static double getStackedValue(final ChartArea area, final ChartSeries series, final ChartPoint point,
			final int yIndex, final boolean high) {
		// Sums the values at the same X from the stacked series that come before this one in the
		// same stack group. With 100% stacking, the result is this series' cumulative share of the
		// total across all series in the group.
		final double x = point.getX();
		double value = 0;
		double allValue = 0;

		if (high) {
			// With high set, the top of this point's segment is returned. Otherwise the bottom is
			// returned, which is the sum of the earlier series only.
			value += point.getY(yIndex);
		}

		final boolean isNotStacked100 = !series.getType().isStacked100();
		final String stackGroup = series.getAttribute(ChartType.INTERNAL_STACK_GROUP);

		// Series order in m_visibleSeries decides the stacking order.
		for (final ChartSeries subSeries : area.m_visibleSeries) {
			if (series == subSeries) {
				// Once the own series is reached, allValue holds the sum of the earlier series.
				// For plain stacking the loop stops here. For 100% stacking it continues so that
				// allValue becomes the total of all series.
				value += allValue;
				if (isNotStacked100) {
					break;
				}
			}

			if (series == subSeries && isNotStacked100) {
				continue;
			}

			// only series of the same stack group are stacked together
			final String subGroup = subSeries.getAttribute(ChartType.INTERNAL_STACK_GROUP);

			if (subSeries.getType().isStacked() && subGroup.equals(stackGroup)) {
				for (final ChartPoint chartPoint : subSeries.getPoints()) {
					// Only the first point with exactly equal X is counted. A series with no point
					// at this X adds nothing.
					if (chartPoint.m_x == x) {
						allValue += chartPoint.getY(yIndex);
						break;
					}
				}
			}
		}

		if (isNotStacked100) {
			value += series.getActualYAxis().getOrigin();
		} else {
			// Example: earlier sum 30, own value 20, total 200 gives (20+30)*100/200 = 25%. If the
			// total is zero, the result is NaN or infinity.
			value = (100 * value / allValue);
		}

		return value;
	}

	/**
	 * Gets the side by side offset.
	 * 
	 * @param series
	 *            the series
	 * @param seriesType
	 *            the series type
	 * @param area
	 *            the area
	 * @return the side by side offset
	 */
	public static DoubleRange getSideBySideOffset(final ChartSeries series, final ChartType seriesType,
			final ChartArea area) {
		final float width = series.getAttribute(ChartType.POINT_WIDTH).floatValue();

		// The point width is centred on the X value, so a width of 0.8 gives the range [-0.4, 0.4]
		// in units of X spacing.
		double beginning = -1 * width / 2;
		double ending = width / 2;

		// calc X offset: how much we need to draw in each side
		// NOTE: get index of current series in side by side list
		if (seriesType.isSideBySide()) {
			final List<?> sbsItems = area.getSbsItems();
			// The width is split evenly between the side-by-side series. Example: width 0.8 with 4
			// series gives slots of 0.2, and series index 1 gets [-0.2, 0].
			final double size = (ending - beginning) / sbsItems.size();

			// indexOf returns -1 if this series is not in the list, which moves the slot one width
			// to the left of the group.
			beginning += sbsItems.indexOf(new ChartArea.SideBySideItem(series)) * size;
			ending = beginning + size;
		}

		double distance = area.getMinXDistance();

		// MAX_VALUE appears to be the sentinel for no measurable spacing, as with a single point,
		// so a spacing of 1 is used instead.
		if (distance == Double.MAX_VALUE) {
			distance = 1;
		}

		// NOTE: scale range by distance between X points, so it should fill
		// whole axis.
		beginning = beginning * distance;
		ending = ending * distance;

		return new DoubleRange(beginning, ending);
	}

	/**
	 * Adds the region.
	 * 
	 * @param rect
	 *            the rect
	 * @param tag
	 *            the tag
	 */
	public void addRegion(final Rect rect, final Object tag) {
		this.Area.Regions.put(new Region(rect), tag);
	}

	/**
	 * Adds the region.
	 * 
	 * @param rect
	 *            the rect
	 * @param tag
	 *            the tag
	 */
	public void addRegion(final RectF rect, final Object tag) {
		final Rect roundRect = new Rect();
		// Float bounds are rounded to whole pixels, because Region only accepts integer
		// rectangles.
		rect.round(roundRect);
		this.Area.Regions.put(new Region(roundRect), tag);
	}

	/**
	 * Adds the region.
	 * 
	 * @param path
	 *            the path
	 * @param bounds
	 *            the bounds
	 * @param tag
	 *            the tag
	 */
	public void addRegion(final Path path, final Rect bounds, final Object tag) {
		final Region region = new Region(bounds);
		// The path is clipped to the given bounds. A path outside bounds produces an empty region.
		region.setPath(path, region);

		this.Area.Regions.put(region, tag);
	}

	/**
	 * Recycles inner helper objects.
	 *
	 */
	void recycle() {
		// Returns the pooled transform. This instance must not call getPoint or getRect after
		// this.
		ChartTransform.recycle(m_transform);
	}
}
