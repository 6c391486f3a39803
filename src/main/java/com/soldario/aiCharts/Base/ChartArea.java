package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * <b>ChartArea</b><br>
 * Represents an area on the chart where 1 or more series may plot their data.
 */
public final class ChartArea extends ChartElement implements INamedChartItem, ILayout.IElement {
	protected final static int FLAG_NONE = 0;
	protected final static int FLAG_RELAYOUT = 1;
	protected final static int FLAG_REFRESH = 2;
	protected final static int FLAG_ALL = FLAG_RELAYOUT | FLAG_REFRESH;

	/** Area display name. */
	private String m_name = null;
	/** Default X axis. */
	private ChartAxis m_defaultXAxis = null;
	/** Default Y axis. */
	private ChartAxis m_defaultYAxis = null;
	/** All registered axes. */
	private ChartCollection<ChartAxis> m_allAxes = null;
	/** Chart Area background. */
	private Drawable m_background = null;
	/** Chart Area inner 'background'. Actually it's drawn as a child of area. */
	private Drawable m_gridBackground = null;
	/** Primary Series. */
	protected ChartSeries m_primarySeries = null;
	/** Active Series collection. */
	protected final ArrayList<ChartSeries> m_visibleSeries = new ArrayList<ChartSeries>();
	/** Render arguments. */
	private final ArrayList<ChartRenderArgs> m_renderArgs = new ArrayList<ChartRenderArgs>();
	/** The minimum x distance between points. */
	private double m_minXDistance = Double.NaN;
	/** Indicates engine takes care of arrange and bounds. */
	private boolean m_autoLayout = true;
	/** Padding of the dataSeries area inside the chart area. */
	private final Rect m_padding = new Rect();
	/** Chart area bounds, set only during layout. */
	private final Rect m_bounds = new Rect();
	/** Series plot area bounds. */
	private final Rect m_seriesBounds = new Rect(0, 0, 0, 0);
	/** Side-By-Side group. */
	private ArrayList<SideBySideItem> m_sbsItems;

	/** <code>True</code> - it is updating. <code>False</code> - not updating. */
	private boolean m_updating = false;
	/** Chart. */
	private ChartEngine m_chart = null;
	/** Invalidation flags. */
	private int m_flags = FLAG_ALL;

	/** Click/tap event sensitive regions. */
	protected final Hashtable<Region, Object> Regions = new Hashtable<Region, Object>();
	/** Chart notification listener. */
	private final INotificationListener m_notificationListener = new INotificationListener() {
		@Override
		public void onNotify(final int topic) {
			// series or collection changes require full refresh
			switch (topic) {
				// These notification topics trigger a full refresh and relayout of this area.
				case 16:
				case 64:
					invalidate(FLAG_ALL);
					break;
			}
		}
	};

	/**
	 * Initializes a new instance of the {@link ChartArea} class with the specified axes.
	 * 
	 * @param xAxis
	 *            The x axis.
	 * @param yAxis
	 *            The y axis.
	 */
	public ChartArea(final ChartAxis xAxis, final ChartAxis yAxis) {
		// initialize collections
		m_allAxes = new ChartCollection<ChartAxis>(new ChartCollection.IChangeListener<ChartAxis>() {
			@Override
			public void onChanged(final ChartAxis added, final ChartAxis removed, final int index) {
				if (added != null) {
					// Axes added to the collection are bound to this area, and removed axes are
					// unbound, so axis ownership follows the collection.
					added.setArea(ChartArea.this);
				}
				if (removed != null) {
					removed.setArea(null);
				}
			}
		});

		m_defaultXAxis = xAxis;
		m_defaultYAxis = yAxis;

		m_allAxes.add(m_defaultXAxis);
		m_allAxes.add(m_defaultYAxis);
	}

	/**
	 * Initializes a new instance of the {@link ChartArea} class with the default parameters.
	 */
	public ChartArea() {
		this(new ChartAxis(ChartAxis.Position.Bottom), new ChartAxis(ChartAxis.Position.Left));
	}

	/**
	 * Initializes a new instance of the {@link ChartArea} class with the specified name.
	 * 
	 * @param name
	 *            The name of the area.
	 */
	public ChartArea(final String name) {
		this();
		// assign name
		setName(name);
	}

	public String getName() {
		return m_name;
	}

	/*
	 * (non-Javadoc)
	 * @see com.soldario.aiCharts.Base.INamedChartItem#setName(java.lang.String)
	 */
	public void setName(final String name) {
		// validate only if has chart
		if (m_chart != null) {
			// The name is checked against the chart's areas only once attached; before that, any
			// name is accepted.
			m_chart.getAreas().validateName(name);
		}

		// assign new name
		m_name = name;
		// update chart
		invalidate(ChartArea.FLAG_ALL);
	}

	/**
	 * Sets the chart area plot area background (card).
	 * 
	 * @param drawable
	 *            The drawable.
	 */
	public void setGridBackground(final Drawable drawable) {
		if (m_gridBackground != drawable) {
			m_gridBackground = drawable;
			invalidate(FLAG_RELAYOUT);
		}
	}

	/**
	 * Gets the chart area plot area background drawable.
	 * 
	 * @return Drawable.
	 */
	public Drawable getGridBackground() {
		return m_gridBackground;
	}

	/**
	 * Sets the chart area background (card).
	 * 
	 * @param drawable
	 *            The drawable.
	 */
	public void setBackground(final Drawable drawable) {
		if (m_background != drawable) {
			m_background = drawable;
			invalidate(FLAG_RELAYOUT);
		}
	}

	/**
	 * Gets the chart area background drawable.
	 * 
	 * @return Drawable.
	 */
	public Drawable getBackground() {
		return m_background;
	}

	/**
	 * Gets the axis on the x-axis.
	 * 
	 * @return Axis.
	 */
	public ChartAxis getDefaultXAxis() {
		return m_defaultXAxis;
	}

	/**
	 * Sets the axis on the x-axis.
	 * 
	 * @param axis
	 *            The axis.
	 */
	public void setDefaultXAxis(final ChartAxis axis) {
		// This only replaces the reference; the axis is not added to the axes collection, so it is
		// not measured or drawn unless added there.
		m_defaultXAxis = axis;
	}

	/**
	 * Gets the axis on the y-axis.
	 * 
	 * @return Axis.
	 */
	public ChartAxis getDefaultYAxis() {
		return m_defaultYAxis;
	}

	/**
	 * Sets the axis on the y-axis.
	 * 
	 * @param axis
	 *            The axis.
	 */
	public void setDefaultYAxis(final ChartAxis axis) {
		m_defaultYAxis = axis;
	}

	/**
	 * Gets the bounds of the element.
	 * 
	 * @return The bounds.
	 */
	public Rect getBounds() {
		return m_bounds;
	}

	/**
	 * Gets the bounds of the series plot area.
	 * 
	 * @return The bounds.
	 */
	public Rect getSeriesBounds() {
		ensureLayout();
		return m_seriesBounds;
	}

	/**
	 * Sets the bounds of the area; <code>null</code> returns to automatic layout.
	 * 
	 * @param rect
	 *            The bounds.
	 */
	public void setBounds(final Rect rect) {
		if (rect == null) {
			// set layout mode to auto(engine sets bounds)
			m_autoLayout = true;
		} else {
			// perform layout without invalidation
			layout(rect);
			// enable manual layout mode
			m_autoLayout = false;
		}

		// update chart
		if (m_chart != null) {
			// The chart is asked to relayout even when returning to auto mode.
			m_chart.invalidate(ChartArea.FLAG_RELAYOUT);
		}
	}

	/**
	 * Set padding for the {@link ChartArea}.
	 * 
	 * @param padding
	 *            The paddings.
	 */
	public void setPadding(final int padding) {
		m_padding.set(padding, padding, padding, padding);
		invalidate(FLAG_RELAYOUT);
	}

	/**
	 * Set padding for the {@link ChartArea}.
	 * 
	 * @param left
	 *            The left padding.
	 * @param top
	 *            The top padding.
	 * @param right
	 *            The right padding.
	 * @param bottom
	 *            The bottom padding.
	 */
	public void setPadding(final int left, final int top, final int right, final int bottom) {
		m_padding.set(left, top, right, bottom);
		invalidate(FLAG_RELAYOUT);
	}

	/**
	 * Get padding for the {@link ChartArea}.
	 * 
	 * @param out
	 *            The {@link Rect} to store the padding.
	 */
	public void getPadding(final Rect out) {
		if (out != null) {
			out.set(m_padding);
		}
	}

	/**
	 * Gets the axes of the area.
	 * 
	 * @return {@link List} with axes.
	 */
	public List<ChartAxis> getAxes() {
		return m_allAxes;
	}

	/**
	 * Gets the {@link CoordinateSystem} for the area.
	 */
	public CoordinateSystem getCoordinateSystem() {
		return m_primarySeries == null ? CoordinateSystem.None : m_primarySeries.getType().getRequiredCoordinateSystem();
	}

	@Override
	public void layout(final Rect rect) {
		// store the new bounds
		m_bounds.set(rect);
		// indicate that we need layout
		m_flags |= FLAG_RELAYOUT;
	}

	@Override
	public void measure(final Point inOutSize) {
		// nothing to measure
	}

	protected boolean isAutoLayout() {
		return m_autoLayout;
	}

	/**
	 * Draws the {@link ChartArea} on the {@link Canvas}.
	 * 
	 * @param canvas
	 *            {@link Canvas}.
	 */
	protected void draw(final Canvas canvas) {
		ensureLayout();

		// reset render time clickable regions
		Regions.clear();

		// draw the area background
		if (m_background != null) {
			m_background.setBounds(m_bounds);
			m_background.draw(canvas);
		}

		if (m_primarySeries == null) {
			return; // no primary series, nothing more to draw
		}

		// Draw background/elements
		final CoordinateSystem coords = m_primarySeries.getType().getRequiredCoordinateSystem();
		final ChartCollection<ChartAxis> axes = m_allAxes;

		final int axesLength = axes.size();

		if (coords == CoordinateSystem.Cartesian) {
			// draw card background
			if (m_gridBackground != null) {
				m_gridBackground.setBounds(m_seriesBounds);
				m_gridBackground.draw(canvas);
			}

			// draw background grid line under series and above grid background
			for (int i = 0; i < axesLength; ++i) {
				// get axis reference
				final ChartAxis axis = axes.get(i);

				// draw axis gridlines under series
				if (axis.getGridVisible()) {
					axis.drawCartesianGrid(canvas, m_seriesBounds);
				}
			}

			// draw striplines
			for (int i = 0; i < axesLength; ++i) {
				axes.get(i).drawStriplines(canvas, m_seriesBounds);
			}
		} else if (coords == CoordinateSystem.Polar) {
			if (m_gridBackground != null) {
				final Path path = new Path();
				final float radius = 0.5f * Math.min(m_seriesBounds.width(), m_seriesBounds.height());

				path.addCircle(m_seriesBounds.centerX(), m_seriesBounds.centerY(), radius, Path.Direction.CW);

				// The grid background is clipped to the inscribed circle of the series bounds.
				canvas.save(Canvas.CLIP_SAVE_FLAG);
				canvas.clipPath(path);
				m_gridBackground.setBounds(m_seriesBounds);
				m_gridBackground.draw(canvas);
				canvas.restore();
			}

			// draw polar grids, default X axis differs from the others
			for (int i = 0; i < axesLength; ++i) {
				final ChartAxis axis = axes.get(i);
				if (axis.getGridVisible()) {
					// The default X axis is the angular axis in polar mode; every other axis is
					// treated as radial.
					if (axis == m_defaultXAxis) {
						axis.drawPolarXGrid(canvas, m_seriesBounds);
					} else {
						axis.drawPolarYGrid(canvas, m_seriesBounds);
					}
				}
			}
		}

		// draw series space
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		canvas.clipRect(m_seriesBounds);

		// initialize lines helper variables
		int i;
		int len;

		// The render args are kept so that markers can be drawn in a second pass, after the axes
		// are drawn.
		m_renderArgs.clear();
		len = m_visibleSeries.size();
		for (i = 0; i < len; ++i) {
			// prepare next render args instance
			final ChartRenderArgs args = ChartRenderArgs.create(canvas, m_visibleSeries.get(i), m_seriesBounds);
			// render series in first pass
			args.draw();
			// save reference used on render markers stage
			m_renderArgs.add(args);
		}

		// restore the canvas state to allow drawing the axes on top of subject
		canvas.restore();

		if (coords == CoordinateSystem.Cartesian) {
			// draw the axes using the calculated scaling factor
			for (i = 0; i < axesLength; ++i) {
				final ChartAxis axis = axes.get(i);
				if (axis.isVisible()) {
					axis.drawCartesian(canvas);
				}
			}
		} else if (coords == CoordinateSystem.Polar) {
			for (i = 0; i < axesLength; ++i) {
				final ChartAxis axis = axes.get(i);
				if (axis == m_defaultXAxis) {
					if (axis.isVisible()) {
						axis.drawPolar(canvas);
					}
				} else {
					if (axis.isVisible()) {
						axis.drawCartesian(canvas);
					}
				}
			}
		}

		// draw markers on the top - second pass
		for (i = 0; i < len; ++i) {
			final ChartRenderArgs args = m_renderArgs.get(i);
			// Recycling happens only after the markers are drawn; the args must not be used after
			// this.
			args.drawMarkers();
			// release references
			args.recycle();
		}
	}

	/**
	 * Invalidate and recalculate area
	 */
	public void refresh() {
		// reset state
		m_primarySeries = null;
		m_visibleSeries.clear();
		m_minXDistance = Double.NaN;
		// reset side-by-side data
		m_sbsItems = null;

		if (m_chart == null) {
			return;
		}

		// find active series
		final ChartNamedCollection<ChartSeries> seriesList = m_chart.getSeries();
		for (int i = 0, len = seriesList.size(); i < len; ++i) {
			final ChartSeries series = seriesList.get(i);
			if (series.getAreaInst() == this) {
				// select primary series
				if (m_primarySeries == null) {
					// The first series bound to this area, in chart order, becomes the primary and
					// sets the coordinate system.
					m_primarySeries = series;
					m_visibleSeries.add(series);
				} else if (m_primarySeries.getType().isCompatible(series.getType()) && series.getType().isCompatible(m_primarySeries.getType())) {
					m_visibleSeries.add(series);
				}
			}
		}

		// safe to ignore in case doesn't have series
		if (m_primarySeries == null) {
			return;
		}

		// refresh all auto assigned axes. Compute range for those axes which in auto mode
		if (m_primarySeries.getType().getRequiredCoordinateSystem() != CoordinateSystem.None) {
			final ChartCollection<ChartAxis> axes = m_allAxes;
			final int axesLength = axes.size();
			for (int i = 0; i < axesLength; ++i) {
				final ChartAxis axis = axes.get(i);

				if (axis.getScale().isAuto()) {
					computeAxisRange(axis);
				}
			}
		}
	}

	/**
	 * Test point and return elements found on it. Does not ensure the area is laid out.
	 * 
	 * @param x
	 *            The x.
	 * @param y
	 *            The y.
	 * @return List of objects found on coordinates, empty if none.
	 */
	protected List<Object> hitTest(final int x, final int y) {
		final ArrayList<Object> result = new ArrayList<Object>();

		if (this.getCoordinateSystem() != CoordinateSystem.None) {
			// Axes are hit-tested only when a primary series gives a coordinate system.
			for (final ChartAxis axis : m_allAxes) {
				if (axis.getBounds().contains(x, y)) {
					result.add(axis);
				}
			}
		}

		// Touch regions on array
		for (final Region rgn : Regions.keySet()) {
			if (rgn.contains(x, y)) {
				result.add(Regions.get(rgn));
			}
		}

		return result;
	}

	/**
	 * Sets the chart interface.
	 * 
	 * @param chart
	 *            {@link ChartEngine} interface.
	 */
	protected void setChart(final ChartEngine chart) {
		if (m_chart != chart) {
			// unsubscribe from the old chart events
			if (m_chart != null) {
				m_chart.removeNotificationListener(m_notificationListener);
			}

			// allocate the chart object related to the area
			m_chart = chart;
			// reset the state for the area
			m_flags = FLAG_ALL;

			// subscribe to the chart events
			if (m_chart != null) {
				m_chart.addNotificationListener(m_notificationListener);
			}
		}
	}

	/**
	 * Gets the chart interface.
	 */
	@Override
	protected ChartEngine getChart() {
		return m_chart;
	}

	/**
	 * Invalidates the chart area. This will actually call the {@link ChartEngine} invalidate method, so the engine will be aware of the needed area
	 * drawing.
	 * 
	 */
	protected void invalidate(final int flags) {
		// While a layout is in progress, flags and chart invalidation are suppressed.
		if (!m_updating) {
			// add required flags
			m_flags |= flags;

			// invalidate if has chart
			if (m_chart != null) {
				m_chart.invalidate(0);
			}
		}
	}

	/** Does actual area layout. Measured state is true. */
	protected void doLayout(final Rect bounds) {
		// refresh if need
		ensureRefresh();

		// The given bounds are taken as the series bounds directly, skipping padding and axis
		// measuring; axes are then laid out around them.
		m_seriesBounds.set(bounds);

		doLayout();
	}

	/**
	 * The minimum distance between any two neighbour points in the series.
	 * 
	 * @return The minimum distance between any two points.
	 */
	double getMinXDistance() {
		// NaN means "not computed"; refresh() resets it to NaN.
		if (Double.isNaN(m_minXDistance)) {
			// Only distinct consecutive X values count. Example: X values 1,1,3,4 give 1. With
			// fewer than two distinct X values the result stays Double.MAX_VALUE.
			double dist = Double.MAX_VALUE;

			for (int k = 0, len = m_visibleSeries.size(); k < len; ++k) {
				final List<ChartPoint> points = m_visibleSeries.get(k).getPointsCache();

				ChartPoint prePoint = null;

				for (int i = 0, cnt = points.size(); i < cnt; ++i) {
					final ChartPoint point = points.get(i);

					if ((prePoint != null) && (prePoint.m_x != point.m_x)) {
						dist = Math.min(point.m_x - prePoint.m_x, dist);
					}

					prePoint = point;
				}
			}

			// apply computed min default
			m_minXDistance = dist;
		}

		return m_minXDistance;
	}

	/**
	 * Gets the side by side items of the visible series.
	 * 
	 * @return List of all side by side item groups.
	 */
	List<SideBySideItem> getSbsItems() {
		// The list is built lazily and cached until refresh() sets it back to null.
		if (m_sbsItems == null) {
			m_sbsItems = new ArrayList<SideBySideItem>();

			for (final ChartSeries series : m_visibleSeries) {
				final ChartType type = series.getType();
				if (type.isSideBySide()) {
					// allocate NEW side by side entry
					final SideBySideItem sbsItem = new SideBySideItem(series);
					// only add if not already in group
					if (!m_sbsItems.contains(sbsItem)) {
						m_sbsItems.add(sbsItem);
					}
				}
			}
		}

		return m_sbsItems;
	}

	/**
	 * Ensures chart state is up-to-date. Properties such as Primary Series, axes range, and other auto items are updated via this method.
	 */
	protected void ensureRefresh() {
		// check 'update' flag
		if ((m_flags & FLAG_REFRESH) == FLAG_REFRESH) {
			refresh();
			// reset the flag
			m_flags ^= FLAG_REFRESH;
		}
	}

	/** Ensures area laid out. If has 'invalidated flag' will do layout. Measured state is true. */
	protected void ensureLayout() {
		// check content update
		ensureRefresh();

		// indicates is updating now
		m_updating = true;

		// check layout update
		if ((m_flags & FLAG_RELAYOUT) == FLAG_RELAYOUT) {
			// With no primary series the relayout flag is still cleared, and the series bounds
			// keep their old value.
			if (m_primarySeries != null) {
				// calculate bounds for the series, excluding background padding
				Rect bounds = m_bounds;
				// Background padding is inset from the area bounds. Example: bounds (0,0,200,100)
				// with padding (5,5,5,5) give (5,5,195,95), and m_padding is then subtracted from
				// that.
				if (m_background != null) {
					bounds = new Rect();
					m_background.getPadding(bounds);
					bounds.left += m_bounds.left;
					bounds.top += m_bounds.top;
					bounds.right = m_bounds.right - bounds.right;
					bounds.bottom = m_bounds.bottom - bounds.bottom;
				}

				// do actual series area layout
				doMeasure(bounds.left + m_padding.left, bounds.top + m_padding.top, bounds.right - m_padding.right, bounds.bottom - m_padding.bottom);
				doLayout();
			}

			// reset the flag
			m_flags ^= FLAG_RELAYOUT;
		}

		// updating finished
		m_updating = false;
	}

	/**
	 * Performs layout measure.
	 * 
	 * @param aX1
	 *            Area X1.
	 * @param aY1
	 *            Area Y1.
	 * @param aX2
	 *            Area X2.
	 * @param aY2
	 *            Area Y2.
	 */
	private void doMeasure(final int aX1, final int aY1, final int aX2, final int aY2) {
		int x1 = aX1;
		int y1 = aY1;
		int x2 = aX2;
		int y2 = aY2;
		final CoordinateSystem coords = m_primarySeries.getType().getRequiredCoordinateSystem();

		final int width = x2 - x1;
		final int height = y2 - y1;

		if (coords == CoordinateSystem.Cartesian) {
			for (int i = 0, len = m_allAxes.size(); i < len; ++i) {
				final ChartAxis axis = m_allAxes.get(i);

				if (!axis.isVisible()) {
					continue;
				}

				switch (axis.getPosition()) {
					case Left:
						// Each side axis eats into the series rectangle by its measured size.
						// Every axis is measured against the full width and height, not against
						// what is left.
						x1 += axis.measureCartesian(width, height);
						break;
					case Top:
						y1 += axis.measureCartesian(width, height);
						break;
					case HorizontalCenter:
					case VerticalCenter:
						axis.measureCartesian(width, height);
						break;
					case Right:
						x2 -= axis.measureCartesian(width, height);
						break;
					case Bottom:
						y2 -= axis.measureCartesian(width, height);
						break;
					default:
						break;
				}
			}

			// The rectangle may come out empty or inverted when the axes claim more than the
			// available space.
			m_seriesBounds.set(x1, y1, x2, y2);

			return;
		}

		if (coords == CoordinateSystem.Polar) {
			// Halves use integer shift. Example: width 201 gives w2 100, so the center is at x1 +
			// 100.
			final int w2 = width >> 1;
			final int h2 = height >> 1;

			final int centerX = x1 + w2;
			final int centerY = y1 + h2;

			int radius = Math.min(w2, h2);

			if (m_defaultXAxis.isVisible()) {
				// A visible default X axis decides the radius itself; otherwise the radius is the
				// smaller half-size.
				radius = (int) m_defaultXAxis.measurePolar(width, height);
			}

			for (final ChartAxis a : m_allAxes) {
				if (a.isVisible() && (a != m_defaultXAxis)) {
					a.measureCartesian(w2, h2);
				}
			}

			m_seriesBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

			return;
		}

		m_seriesBounds.set(x1, y1, x2, y2);
	}

	/**
	 * Layout all elements.
	 */
	private void doLayout() {
		float x1 = m_seriesBounds.left;
		float y1 = m_seriesBounds.top;
		float x2 = m_seriesBounds.right;
		float y2 = m_seriesBounds.bottom;

		ChartAxis axis;

		final CoordinateSystem coords = m_primarySeries.getType().getRequiredCoordinateSystem();

		if (coords == CoordinateSystem.Cartesian) {
			for (int i = 0, len = m_allAxes.size(); i < len; ++i) {
				axis = m_allAxes.get(i);

				if (!axis.isVisible()) {
					continue;
				}

				switch (axis.getPosition()) {
					case Left:
						// Left and top axes sit outside the series bounds and stack outward: each
						// next axis is placed beyond the previous one. This relies on the same
						// axis order used in doMeasure.
						axis.layoutCartesian(x1 - axis.dimension, m_seriesBounds.top, x1, m_seriesBounds.bottom);
						x1 -= axis.dimension;
						break;
					case Top:
						axis.layoutCartesian(m_seriesBounds.left, y1 - axis.dimension, m_seriesBounds.right, y1);
						y1 -= axis.dimension;
						break;
					case HorizontalCenter:
						// Center axes lie across the middle of the plot and do not shift the
						// running edges.
						axis.layoutCartesian(m_seriesBounds.left, m_seriesBounds.centerY(), m_seriesBounds.right, m_seriesBounds.centerY() + axis.dimension);
						break;
					case VerticalCenter:
						axis.layoutCartesian(m_seriesBounds.centerX() - axis.dimension, m_seriesBounds.top, m_seriesBounds.centerX(), m_seriesBounds.bottom);
						break;
					case Right:
						axis.layoutCartesian(x2, m_seriesBounds.top, x2 + axis.dimension, m_seriesBounds.bottom);
						x2 += axis.dimension;
						break;
					case Bottom:
						axis.layoutCartesian(m_seriesBounds.left, y2, m_seriesBounds.right, y2 + axis.dimension);
						y2 += axis.dimension;
						break;
					default:
						break;
				}
			}

			return;
		}

		if (coords == CoordinateSystem.Polar) {
			// In polar mode non-default axes are laid out as radial rays from the center, each
			// covering half the plot.
			final float w2 = (x2 - x1) / 2f;
			final float h2 = (y2 - y1) / 2f;
			final float centerX = x1 + w2;
			final float centerY = y1 + h2;

			if (m_defaultXAxis.isVisible()) {
				m_defaultXAxis.layoutPolar(x1, y1, x2, y2);
			}

			for (final ChartAxis a : m_allAxes) {
				if (a.isVisible() && (a != m_defaultXAxis)) {
					switch (a.getPosition()) {
						case Left:
							a.layoutCartesian(centerX - a.dimension, centerY - h2, centerX, centerY);
							break;
						case Top:
							a.layoutCartesian(centerX, centerY - a.dimension, centerX + w2, centerY);
							break;
						case Right:
							a.layoutCartesian(centerX, centerY - h2, a.dimension + centerX, centerY);
							break;
						case Bottom:
							a.layoutCartesian(centerX, centerY, centerX + w2, a.dimension + centerY);
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Computes the range for the specified axis.
	 * 
	 * @param axis
	 *            The axis.
	 */
	private void computeAxisRange(final ChartAxis axis) {
		DoubleRange tempRange = null;
		// Starting with min above max marks "no range found" and is handled by the defaults below.
		double max = -Double.MAX_VALUE;
		double min = Double.MAX_VALUE;

		final ArrayList<ChartSeries> series = m_visibleSeries;
		for (int i = 0, length = series.size(); i < length; ++i) {
			final ChartSeries ser = series.get(i);

			// A series adds its X range if this is its X axis, otherwise its Y range. tempRange is
			// not reset per series, so a series using neither axis re-adds the previous series'
			// range.
			if (ser.getActualXAxis() == axis) {
				tempRange = ser.getXRange();
			} else if (ser.getActualYAxis() == axis) {
				tempRange = ser.getYRange();
			}

			if (tempRange != null) {
				if (max < tempRange.Maximum) {
					max = tempRange.Maximum;
				}

				if (min > tempRange.Minimum) {
					min = tempRange.Minimum;
				}
			}
		}

		// compute defaults
		if (min > max) {
			// With no contributing series the range falls back to [0,1].
			max = 1;
			min = 0;
		} else if (min == max) {
			// A single value v becomes [v-0.5, v+0.5] so the scale never has zero width.
			min -= 0.5;
			max += 0.5;
		}

		// compute and apply range
		axis.getScale().computeRange(min, max);
	}

	/**
	 * Occurs when XML tag is begin rendered and area is trying to couple referenced elements.
	 */
	@Override
	protected ChartElement inflateBeginTag(final String tagName) {
		// reference axes
		if ("area.xaxis".equalsIgnoreCase(tagName)) {
			return m_defaultXAxis;
		}

		if ("area.yaxis".equalsIgnoreCase(tagName)) {
			return m_defaultYAxis;
		}

		return null;
	}

	/**
	 * Occurs when XML attribute is found and area collects references and parameters.
	 */
	@Override
	protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
		if ("name".equalsIgnoreCase(name)) {
			// Names set from XML bypass validation and invalidation.
			m_name = attrs.getAttributeValue(index);
		} else {
			// reference/create drawables
			if ("grid".equalsIgnoreCase(name)) {
				final int backId = attrs.getAttributeResourceValue(index, -1);
				if ((backId != -1) && (res != null)) {
					m_gridBackground = res.getDrawable(backId);
				}
			} else if ("background".equalsIgnoreCase(name)) {
				final int backId = attrs.getAttributeResourceValue(index, -1);
				if ((backId != -1) && (res != null)) {
					m_background = res.getDrawable(backId);
				}
			}
		}
	}

	/**
	 * Represents items that make up a side by side group
	 */
	static class SideBySideItem {
		public final ChartSeries series;
		public final Class<? extends ChartType> type;
		public final String group;

		public SideBySideItem(final ChartSeries series) {
			final ChartType type = series.getType();

			// A null series marks a stacked entry, which equals() then compares by type class and
			// group.
			this.series = type.isStacked() ? null : series;
			this.type = type.getClass();
			this.group = series.getAttribute(ChartType.INTERNAL_STACK_GROUP);
		}

		@Override
		public boolean equals(final Object o) {
			boolean result = false;

			if (o instanceof SideBySideItem) {
				final SideBySideItem item = (SideBySideItem) o;

				if (series != null) {
					result = series == item.series;
				} else {
					result = type == item.type;

					if (result) {
						// Groups are compared by string content.
						result = this.group == null ? item.group == null : this.group.equals(item.group);
					}
				}
			} else if (o instanceof ChartSeries) {
				final ChartSeries series = (ChartSeries) o;

				if (this.series != null) {
					result = this.series == series;
				} else {
					result = type == series.getType().getClass();

					if (result) {
						result = group == null ? series.getAttribute(ChartType.INTERNAL_STACK_GROUP) == null : group.equals(series.getAttribute(ChartType.INTERNAL_STACK_GROUP));
					}
				}
			}

			return result;
		}
	}
}
