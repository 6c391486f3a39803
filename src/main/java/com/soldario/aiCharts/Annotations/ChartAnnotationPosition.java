package com.soldario.aiCharts.Annotations;

import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Base.ChartTransform;

/**
 * Describes position of an annotation
 */
public abstract class ChartAnnotationPosition {
	
	/**
	 * Defines owner that position is relative to 
	 */
	private static final int ABSOLUTE_BY_CHART = 0;
	/**
	 * Selects whose bounds the pin point is added to; ABSOLUTE_BY_CHART uses the point as is.
	 */
	private static final int ABSOLUTE_BY_AREA = 1;
	private static final int ABSOLUTE_BY_LEGEND = 2;

	/**
	 * Creates an instance of {@link ChartAnnotationPosition} using absolute point
	 * of a chart Canvas.
	 * @param position absolute position
	 * @return an instance of the {@link ChartAnnotationPosition}
	 */
	public static ChartAnnotationPosition absolute(PointF position) {
		return new AbsoluteAnnotationPosition(position);
	}
	
	/**
	 * Creates an instance of {@link ChartAnnotationPosition} relative to 
	 * an area with specified name 
	 * @param position position inside an area
	 * @param area name of the {@link ChartArea}
	 */
	public static ChartAnnotationPosition absoluteByArea(PointF position, String area) {
		return new AbsoluteAnnotationPosition(position, area, ABSOLUTE_BY_AREA);
	}
	
	
	/**
	 * Creates an instance of {@link ChartAnnotationPosition} relative to 
	 * an legend with specified name 
	 * @param position position inside an legend
	 * @param legend name of the {@link ChartLegend}
	 */
	public static ChartAnnotationPosition absoluteByLegend(PointF position, String legend) {
		return new AbsoluteAnnotationPosition(position, legend, ABSOLUTE_BY_LEGEND);
	}
	
	/**
	 * Creates an instance of {@link ChartAnnotationPosition} using position that
	 * will be take chart coordinate of a point specified by arguments
	 * @param seriesName name of the series
	 * @param index point's index.
	 * @return an instance of the {@link ChartAnnotationPosition}
	 */
	public static ChartAnnotationPosition relativeToSeries(String seriesName, int index) {
		return new SeriesAnnotationPosition(seriesName, index);
	}
	
	/**
	 * Creates an instance of {@link ChartAnnotationPosition} relative to an area with specified name. 
	 * @param area name of the area
	 * @param x horizontal coordinate in units.
	 * @param y vertical coordinate in units.
	 * @return an instance of the {@link ChartAnnotationPosition}
	 */
	public static ChartAnnotationPosition relativeToArea(String area, double x, double y) {
		return new AreaAnnotationPosition(area, x, y);
	}
	
	/**
	 * Gets the position of an annotation.
	 * @param chart reference to relative {@link ChartEngine}
	 * @param point out PointF structure
	 */
	protected abstract void getPin(final ChartEngine chart, final PointF point);
	
	/**
	 * Absolute position class.
	 */
	static class AbsoluteAnnotationPosition extends ChartAnnotationPosition {
		private PointF m_pinPoint;
		private int m_ownerType;
		private String m_ownerName;

		/**
		 * Creates an instance of {@link AbsoluteAnnotationPosition} class
		 * @param position
		 * @param ownerName
		 * @param ownerType
		 */
		public AbsoluteAnnotationPosition(PointF position, String ownerName, int ownerType) {
			m_pinPoint = position;
			m_ownerName = ownerName;
			m_ownerType = ownerType;
		}
		
		/**
		 * Creates an instance of {@link AbsoluteAnnotationPosition} class
		 * @param position
		 */
		public AbsoluteAnnotationPosition(PointF position) {
			// No owner name is needed because chart coordinates are used directly.
			this(position, null, ABSOLUTE_BY_CHART);
		}
		
		/**
		 * Gets absolute position.
		 */
		@Override
		protected void getPin(ChartEngine chart, PointF point) {
			switch (m_ownerType) {
            case ABSOLUTE_BY_CHART:
            		// Copies the coordinates, so later changes to m_pinPoint affect the next call
            		// but point keeps its own values.
            		point.set(m_pinPoint);
            	break;
            case ABSOLUTE_BY_AREA:
            	// An unknown area name leaves point unchanged, so the caller sees whatever it held
            	// before.
            	ChartArea aChart = chart.getAreas().get(m_ownerName);
                if (aChart != null) {
                	Rect aBounds = aChart.getBounds();
                	// Offset from the area's top-left corner, e.g. bounds left 40, top 10 and pin
                	// (5, 5) give (45, 15).
                	point.set(aBounds.left + m_pinPoint.x, aBounds.top + m_pinPoint.y);
                }
            	break;
            case ABSOLUTE_BY_LEGEND:
				// Same rule as the area case: an unknown legend leaves point unchanged.
				ChartLegend legend = chart.getLegends().get(m_ownerName);
            	if (legend != null) {
            		Rect lBounds = legend.getBounds();
                	point.set(lBounds.left + m_pinPoint.x, lBounds.top + m_pinPoint.y);
            	}
            	break;
			}
		}
	}

	/**
	 * Area related position
	 */
	static class AreaAnnotationPosition extends ChartAnnotationPosition {
		
		private final String m_areaName;
		private final double m_x;
        private final double m_y;
        
        /**
         * Creates an instance of {@link AreaAnnotationPosition} class
         * @param areaName the areas name, can be <code>null</code>, in this case the first area will be taken.
         * @param x the horizontal coordinate in units.
         * @param y the vertical coordinate in units.
         */
		public AreaAnnotationPosition(String areaName, double x, double y) {
			m_areaName = areaName;
			m_x = x;
			m_y = y;
		}

		@Override
		protected void getPin(ChartEngine chart, PointF point) {
			ChartArea aResult = null;
			// With no areas, aResult stays null and the pin falls back to (0, 0).
			if(chart.getAreas().size() > 0){
				// A null or empty name picks the first area, as the constructor doc describes.
				if(TextUtils.isEmpty(m_areaName))
					aResult = chart.getAreas().get(0);
				else {
					aResult = chart.getAreas().get(m_areaName);
				}
			}
			
			// better check for null
			if (aResult == null) {
				point.set(0, 0);
			} else {
				// Converts x and y from axis units to canvas pixels of the chosen area.
				ChartTransform transform = ChartTransform.create(aResult);
				transform.getPoint(m_x, m_y, point);
			}
		}
	
	}

	/**
	 * Series related position
	 */
	static class SeriesAnnotationPosition extends ChartAnnotationPosition {

		private String m_seriesName;
		private int m_pointIndex;
		
		/**
		 * Creates an instance of {@link SeriesAnnotationPosition}
		 * @param seriesName name of the {@link ChartSeries}
		 * @param index index of the point.
		 */
		public SeriesAnnotationPosition(String seriesName, int index) {
			m_seriesName = seriesName;
			m_pointIndex = index;
		}

		/**
		 * Gets the {@link PointF} on which annotation should be pinned.
		 * @param chart {@link ChartEngine} of annotation.
		 */
		@Override
		protected void getPin(ChartEngine chart, PointF point) {
			ChartSeries chartSeries = chart.getSeries().get(m_seriesName);
			// An out-of-range index or unknown series leaves point unchanged; negative indexes are
			// rejected before the list is touched.
			if (m_pointIndex >= 0 && chartSeries != null && chartSeries.getPoints().size() > m_pointIndex) {
				ChartPoint chartPoint = chartSeries.getPoints().get(m_pointIndex);
				// The declaration says which Y value of a multi-value point is used for the pin.
				int dValueIndex = chartSeries.getPointDeclaration().YValueIndex;
				
				ChartTransform transform = ChartTransform.create(chartSeries);
				transform.getPoint(chartPoint.getX(), chartPoint.getY(dValueIndex), point);
			}
		}
	}

}
