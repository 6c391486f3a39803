package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.soldario.aiCharts.Types.ChartTypes;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Represents a data source for a series. The series defines the type and
 * collection of data points the chart will display.
 */
public final class ChartSeries extends ChartPointAttributes implements INamedChartItem {

	private ChartAxis m_xAxis;
	private ChartAxis m_yAxis;
	/**
	 * Axis fields stay null unless set explicitly. While null, the owning area's defaults are
	 * used.
	 */
	private ChartPointDeclaration m_pointDeclaration = ChartPointDeclaration.DEFAULT;
	private ChartType m_type = ChartTypes.getDefault();
	private ChartEngine m_chart = null;
	private String m_area = null;
	private String m_legend = null;

	private DoubleRange m_xRange = null;
	private DoubleRange m_yRange = null;

	/** Collection of points. */
	final private ChartPointCollection m_points;

	private final PointsCache m_pointCache = new PointsCache();
	/**
	 * A read-only view of the X-sorted cache, so callers cannot break the sort order.
	 */
	private final List<ChartPoint> m_pointsCacheWrapper = Collections.unmodifiableList(m_pointCache);

	/** Whether hit-test regions are computed. */
	private boolean m_computeRegions = true;

	/** The x value type. */
	protected ChartAxis.ValueType m_xValueType = ChartAxis.ValueType.Double;

	// / <summary>
	// / The key of a series. Has to be unique.
	// / </summary>
	private String m_name;

	// / <summary>
	// / Initializes a new instance of the <see
	// cref="ChartSeries"/> class.
	// / </summary>
	public ChartSeries(final String name, final ChartType type) {
		if (type == null) {
			throw new InvalidParameterException("type");
		}

		this.m_name = name;
		this.m_points = new ChartPointCollection(this);
		this.m_type = type;
	}

	// / <summary>
	// / Initializes a new instance of the <see
	// cref="ChartSeries"/> class.
	// / </summary>
	public ChartSeries(final String name) {
		this(name, ChartTypes.getDefault());
	}

	// / <summary>
	// / Initializes a new instance of the <see
	// cref="ChartSeries"/> class.
	// / </summary>
	public ChartSeries(final String name, final Class<? extends ChartType> typeClass) {
		this(name, ChartTypes.get(typeClass));
	}


	// / <summary>
	// / Initializes a new instance of the <see
	// cref="ChartSeries"/> class.
	// / </summary>
	public ChartSeries(final Class<? extends ChartType> typeClass) {
		this(null, typeClass);
	}


	// / <summary>
	// / Initializes a new instance of the <see
	// cref="ChartSeries"/> class.
	// / </summary>
	public ChartSeries(final ChartType type) {
		this(null, type);
	}

	// / <summary>
	// / Initializes a new instance of the <see
	// cref="ChartSeries"/> class.
	// / </summary>
	public ChartSeries() {
		this((String) null);
	}

	/**
	 * Gets the x axis.
	 * 
	 * @return the x axis
	 */
	public ChartAxis getXAxis() {
		if (m_xAxis == null) {
			final ChartArea area = getAreaInst();
			// The default axis is looked up on each call, so moving the series to another area
			// uses that area's axes.
			return (area == null) ? null : area.getDefaultXAxis();
		}

		return m_xAxis;
	}

	// / <summary>
	// / Area to which series belongs to.
	// / </summary>
	// / <value>The area key.</value>
	public void setArea(final String name) {
		// Invalidates before and after the change, so that both the old area and the new area are
		// redrawn.
		invalidate();
		m_area = name;
		invalidate();
	}

	/**
	 * Gets the area.
	 * 
	 * @return the area
	 */
	public String getArea() {
		return m_area;
	}

	/**
	 * Sets the legend key.
	 * 
	 * @param value
	 *            the new legend
	 */
	public void setLegend(final String value) {
		// Both the old legend and the new legend are invalidated, so that each one redraws its
		// entries.
		ChartLegend legend = getLegendInst();
		if (legend != null) {
			legend.invalidate();
		}
		m_legend = value;
		legend = getLegendInst();
		if (legend != null) {
			legend.invalidate();
		}
	}

	/** Get series legend key. */
	public String getLegend() {
		return m_legend;
	}

	/**
	 * Gets the y axis.
	 * 
	 * @return the y axis
	 */
	public ChartAxis getYAxis() {
		if (m_yAxis == null) {
			final ChartArea area = getAreaInst();
			return (area == null) ? null : area.getDefaultYAxis();
		}

		return m_yAxis;
	}

	// / <summary>
	// / Sets the axis to use.
	// / </summary>
	// / <value>The axis.</value>
	public void setXAxis(final ChartAxis value) {
		m_xAxis = value;
		this.invalidate();
	}

	// / <summary>
	// / Sets the axis to use.
	// / </summary>
	// / <value>The axis.</value>
	public void setYAxis(final ChartAxis value) {
		m_yAxis = value;
		this.invalidate();
	}

	/**
	 * Gets the actual x axis.
	 * 
	 * @return the actual x axis
	 */
	public ChartAxis getActualXAxis() {
		return m_type.isRotated() ? this.getYAxis() : this.getXAxis();
	}

	/**
	 * Gets the actual y axis.
	 * 
	 * @return the actual y axis
	 */
	public ChartAxis getActualYAxis() {
		return m_type.isRotated() ? this.getXAxis() : this.getYAxis();
	}

	/**
	 * Gets points.
	 * 
	 * @return the points
	 */
	public ChartPointCollection getPoints() {
		return m_points;
	}

	/**
	 * Gets the point declaration.
	 * 
	 * @return the point declaration
	 */
	public ChartPointDeclaration getPointDeclaration() {
		return m_pointDeclaration;
	}

	// / <summary>
	// / Gets the type of the series.
	// / </summary>
	// / <value>The type of the series.</value>
	public ChartType getType() {
		return m_type;
	}

	/**
	 * Sets the type.
	 * 
	 * @param typeClass
	 *            the new type
	 */
	public void setType(Class<? extends ChartType> typeClass)
	{
		setType(ChartTypes.get(typeClass));
	}

	/**
	 * Sets the type.
	 * 
	 * @param value
	 *            the new type
	 */
	public void setType(final ChartType value) {

		if (value == null) {
			throw new InvalidParameterException("type");
		}

		if (m_type != value) {
			m_type = value;
			this.invalidate();
		}
	}

	// / <summary>
	// / The key of a series. Has to be unique.
	// / </summary>
	// / <value>The name.</value>
	/* (non-Javadoc)
	 * @see com.soldario.aiCharts.Base.INamedChartItem#getName()
	 */
	@Override
	public String getName() {
		return m_name;
	}

	/* (non-Javadoc)
	 * @see com.soldario.aiCharts.Base.INamedChartItem#setName(java.lang.String)
	 */
	@Override
	public void setName(String  value) {
		if (null != m_chart) {
			// Validated only while attached to a chart. A detached series accepts any name,
			// including one that duplicates another.
			m_chart.getSeries().validateName(value);
		}
		
		m_name = value;
	}

	/**
	 * Gets the points cache.
	 * 
	 * @return the points cache
	 */
	public List<ChartPoint> getPointsCache() {
		return m_pointsCacheWrapper;
	}

	/**
	 * Checks if is generate regions.
	 * 
	 * @return true, if is generate regions
	 */
	public boolean isRegionsEnabled() {
		return m_computeRegions;
	}

	/**
	 * Sets the generates the regions.
	 * 
	 * @param value
	 *            the new generate regions
	 */
	public void setRegionsEnabled(boolean value) {
		if (m_computeRegions != value) {
			m_computeRegions = value;
			this.invalidate();
		}
	}

	/**
	 * Gets the x range.
	 * 
	 * @return the x range
	 */
	protected DoubleRange getXRange() {
		if (m_xRange == null) {
			m_xRange = m_type.getXRange(this);
		}

		return m_xRange;
	}

	/**
	 * Gets the y range.
	 * 
	 * @return the y range
	 */
	protected DoubleRange getYRange() {
		if (m_yRange == null) {
			m_yRange = m_type.getYRange(this);
		}

		return m_yRange;
	}

	// / <summary>
	// / Gets the local color for the drawings; falls back to the palette.
	// / </summary>
	// / <value>The local color.</value>
	@Override 
	protected Integer getLocalBackColor() {
		Integer localColor = super.getLocalBackColor();

		if (localColor == null && m_chart != null)  {
			try {
				// Without an explicit colour, the series takes the palette entry at its own index
				// in the chart's series list.
				localColor = m_chart.getPalette().getWrappedColor(m_chart.getSeries().indexOf(this));
			} catch (NullPointerException e) {
				Log.i("ss", e.getMessage());
			}
		}

		return localColor;
	}

	// / <summary>
	// / Invalidates cache of series data.
	// / </summary>
	protected void invalidate() {
		m_xRange = null;
		m_yRange = null;

		final ChartArea area = this.getAreaInst();
		if (area != null) {
			// Only an attached series has an area to invalidate. While detached, only the cached
			// ranges are cleared.
			area.invalidate(3);
		}
	}

	// / <summary>
	// / Handles all point change operations.
	// / </summary>
	protected void onPointsChanged(final ChartPoint newPoint, final ChartPoint oldPoint) {

		if (oldPoint != null) {
			m_pointCache.remove(oldPoint);
		}

		if (newPoint != null) {
			// Inserting after any equal X keeps points with duplicate X values in insertion order.
			// The cache stays sorted without re-sorting the whole list.
			final int index = Collections.binarySearch(m_pointCache, newPoint, ChartPoint.X_COMPARATOR);
			m_pointCache.add((index < 0) ? (-index - 1) : (index + 1), newPoint);
		}

		// Both arguments null means the whole collection was cleared.
		if (newPoint == null && oldPoint == null) {
			m_pointCache.clear();
		}

		m_xRange = null;
		m_yRange = null;
		if (m_chart != null) {
			m_chart.invalidate(32);
		}

		this.invalidate();
	}

	
	protected void onPointsChanged(final List<ChartPoint> allPoints) {
		// Bulk replacement. The points are re-sorted once here instead of being inserted one at a
		// time.
		m_pointCache.set(allPoints);
		m_pointCache.sort(ChartPoint.X_COMPARATOR);

		m_xRange = null;
		m_yRange = null;
		
		if (null != m_chart) {
			m_chart.invalidate(32);
		}

		this.invalidate();
	}

	/**
	 * Called when object changed.
	 * 
	 * @param action
	 *            the action
	 * @param oldValue
	 *            the old value
	 * @param newValue
	 *            the new value
	 */
	@Override
	protected void onChanged(int action, Object oldValue, Object newValue) {
		super.onChanged(action, oldValue, newValue);
		this.invalidate();
	}

	/**
	 * Gets parent palette.
	 * 
	 * @return the palette
	 */
	protected ChartPalette getPalette() {
		return m_chart == null ? ChartPalette.Rainbow : m_chart.getPalette();
	}

	/**
	 * Sets the parent chart object.
	 * 
	 * @param value
	 *            the new chart
	 */
	@Override
	protected void setChart(final ChartEngine value) {
		super.setChart(value);
		// The points are reattached before the chart reference is swapped.
		for (ChartPoint point : m_points) {
			point.setChart(value);
		}

		// Invalidates before the swap, so the old chart's area is refreshed, and again after it,
		// so the new one is refreshed.
		this.invalidate();
		m_chart = value;
		this.invalidate();
	}

	/**
	 * Gets parent chart object.
	 * 
	 * @return the chart
	 */
	@Override
	protected ChartEngine getChart() {
		return m_chart;
	}

	/**
	 * Returns an owner instance.
	 * 
	 * @return the area inst
	 */
	protected ChartArea getAreaInst() {
		if (null != m_chart) {
			final ChartNamedCollection<ChartArea> areas = m_chart.getAreas();
			if (areas.size() > 0) {
				// With no area name set, the series belongs to the first area.
				return (m_area == null) ? areas.get(0) : areas.get(m_area);
			}
		}

		return null;
	}

	/**
	 * Returns an owner instance.
	 * 
	 * @return the legend inst
	 */
	protected ChartLegend getLegendInst() {
		if (m_chart != null) {
			final ChartNamedCollection<ChartLegend> legends = m_chart.getLegends();
			if (legends.size() > 0) {
				// With no legend key set, the series appears in the first legend.
				return (m_legend == null) ? legends.get(0) : legends.get(m_legend);
			}
		}

		return null;
	}

	/**
	 * Inflate attributes that are supported by this class.
	 * 
	 * @param resources
	 *            the resources
	 * @param name
	 *            the attribute name
	 * @param index
	 *            the attribute index
	 * @param attrs
	 *            the attribute set
	 */
	@Override
	protected void inflateAttributes(final Resources resources, final String name, final int index, final AttributeSet attrs) {
		if ("name".equalsIgnoreCase(name)) {
			m_name = attrs.getAttributeValue(index);
		} else if ("area".equalsIgnoreCase(name)) {
			m_area = attrs.getAttributeValue(index);
		} else if ("legend".equalsIgnoreCase(name)) {
			m_legend = attrs.getAttributeValue(index);
		} else if ("type".equalsIgnoreCase(name)) {
			setType(ChartTypes.get(attrs.getAttributeValue(index)));
		} else if ("random".equalsIgnoreCase(name)) {
			// Fills the series with random sample data. The count defaults to 10 points, with Y
			// values from 0 to 99 and X values 0, 1, 2 and so on.
			int count = attrs.getAttributeIntValue(index, 10);
			Random rand = new Random();
			for (int i = 0; i < count; i++) {
				m_points.addXY(i, rand.nextInt(100));
			}
		} else if ("points".equalsIgnoreCase(name)) {
			// The -1 limit keeps trailing empty entries. An empty entry then causes parseDouble to
			// throw NumberFormatException instead of being skipped silently.
			String[] points = attrs.getAttributeValue(index).split(",", -1);
			// The batch update means there is one change notification for the whole list, not one
			// per point.
			m_points.beginUpdate();
			try {
				for (int i = 0; i < points.length; i++) {
					m_points.addXY(i, Double.parseDouble(points[i]));
				}
			} finally {
				m_points.endUpdate();
			}

		} else  {
			super.inflateAttributes(resources, name, index, attrs);
		}
	}

	/**
	 * The Class IconDrawable.
	 */
	public static final class IconDrawable extends Drawable {
		
		private final ChartPointAttributes m_attributes;
		
		private int m_intrinsicWidth;
		
		private int m_intrinsicHeight;

		/**
		 * Instantiates a new icon drawable.
		 * 
		 * @param attributes
		 *            the attributes
		 * @param width
		 *            the width
		 * @param height
		 *            the height
		 */
		public IconDrawable(final ChartPointAttributes attributes, int width, int height) {
			if (attributes == null) {
				throw new IllegalArgumentException("attributes");
			}

			m_attributes = attributes;
			m_intrinsicWidth = width;
			m_intrinsicHeight = height;
		}

		/**
		 * Instantiates a new icon drawable.
		 * 
		 * @param attributes
		 *            the attributes
		 */
		public IconDrawable(final ChartPointAttributes attributes) {
			this(attributes, 10, 10);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.UNKNOWN;
		}

		@Override
		public void setColorFilter(final ColorFilter cf) {
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public int getIntrinsicHeight() {
			return m_intrinsicHeight;
		}

		@Override
		public int getIntrinsicWidth() {
			return m_intrinsicWidth;
		}

		@Override
		public void draw(Canvas canvas) {
			ChartSeries series = null;
			// The owning series provides the type that draws the icon. An attribute set that has
			// no series draws nothing.
			if (m_attributes instanceof ChartPoint) {
				series = ((ChartPoint) m_attributes).getSeries();
			} else if (m_attributes instanceof ChartSeries) {
				series = (ChartSeries)m_attributes;
			}

			if (series != null) {
				series.getType().drawIcon(canvas, this.getBounds(), m_attributes);
			}
		}
	}

	/**
	 * The Class PointsCache.
	 */
	static final class PointsCache extends Vector<ChartPoint> {

		/**
		 * Replaces the content with the given points.
		 * 
		 * @param allPoints
		 *            the all points
		 */
		void set(final List<ChartPoint> allPoints) {
			// Writes Vector's internal fields directly to avoid per-element add overhead. Any
			// slots left over from a longer previous content are not cleared.
			elementCount = allPoints.size();

			// grow the backing array only when it is too small
			if (elementData.length < elementCount) {
				elementData = new ChartPoint[elementCount];
			}

			for (int i = elementCount - 1; i >= 0; i--) {
				elementData[i] = allPoints.get(i);
			}
		}

		@SuppressWarnings("rawtypes")
		public void sort(Comparator comparator) {
			// Sorts only the live elements. Stale slots beyond elementCount are ignored.
			Arrays.sort(elementData, 0, elementCount, comparator);
		}
	}
}
