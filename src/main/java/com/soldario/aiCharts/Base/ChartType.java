package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.soldario.aiCharts.Enums.CoordinateSystem;

import java.util.List;

/**
 * Base class of the chart types. A type draws a series (see {@link ChartRenderArgs}), tells the
 * area what it needs (coordinate system, rotation, side-by-side slots, stacking) and the value
 * ranges of a series. Each type class has one instance, see ChartTypes.
 */
public abstract class ChartType {

	/**
	 * The stack group of a series: stacked series of the same group stack on each other and share
	 * one side-by-side slot. The default group is the empty string.
	 */
	public static final ChartCustomAttribute<String> INTERNAL_STACK_GROUP = ChartCustomAttribute.register("stackgroup", ChartType.class, String.class, "");

	/**
	 * The width of a side-by-side slot, as a share of the smallest X distance between points; the
	 * slot is split among the side-by-side series.
	 */
	static final ChartCustomAttribute<Float> POINT_WIDTH = ChartCustomAttribute.register("pointwidth", ChartType.class, Float.class, 0.8f);

	/** Automatic marker size, as a multiple of the line width, and its least value. */
	private static final int c_markerSizeFactor = 3;
	private static final int c_markerSizeMin = 8;

	/** Paint used by drawIconInternal. */
	protected final Paint m_iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Draws the series.
	 */
	public abstract void draw(ChartRenderArgs args);

	/**
	 * Draws the marker drawable and the label of each point that has them, centred on the point's
	 * marker point (see {@link #getMarkerPoint}). Points outside the series bounds get neither.
	 */
	public void drawMarkers(final ChartRenderArgs args) {
		final List<ChartPoint> points = args.Series.getPointsCache();
		final int index = args.Series.getPointDeclaration().YValueIndex;
		final Rect bounds = args.Bounds;
		final PointF position = new PointF();

		for (int i = 0, len = points.size(); i < len; i++) {
			final ChartPoint point = points.get(i);
			final Drawable marker = point.getMarkerDrawable();
			final boolean showLabel = point.getShowLabel();

			if (marker == null && !showLabel) {
				continue;
			}

			getMarkerPoint(args, point, index, position);

			// the edges count as inside; a NaN coordinate fails every test
			if (!(position.x >= bounds.left && position.x <= bounds.right && position.y >= bounds.top && position.y <= bounds.bottom)) {
				continue;
			}

			if (marker != null) {
				drawMarker(args.Canvas, marker, point, position);
			}

			if (showLabel) {
				drawLabel(args.Canvas, point, position);
			}
		}
	}

	/**
	 * Indicates whether the type swaps the axes (values along the X axis, points along the Y axis).
	 */
	public boolean isRotated() {
		return false;
	}

	/**
	 * Gets the coordinate system the type draws in.
	 */
	public CoordinateSystem getRequiredCoordinateSystem() {
		return CoordinateSystem.Cartesian;
	}

	/**
	 * Indicates whether the series of the type get side-by-side slots.
	 */
	public boolean isSideBySide() {
		return false;
	}

	/**
	 * Indicates whether the series of the type stack on each other.
	 */
	public boolean isStacked() {
		return false;
	}

	/**
	 * Indicates whether the stacks show shares of 100%.
	 */
	public boolean isStacked100() {
		return false;
	}

	/**
	 * Indicates whether the type draws from the origin of the axis (columns, areas), so that the
	 * automatic Y range takes in 0.
	 */
	public boolean isOriginDependent() {
		return false;
	}

	/**
	 * Gets the parts the Y values of a point play for the type.
	 */
	public ChartPointDeclaration.Usage[] getRequiredUsages() {
		return new ChartPointDeclaration.Usage[] { ChartPointDeclaration.Usage.Value };
	}

	/**
	 * Gets the Y range of the series.
	 */
	public DoubleRange getYRange(final ChartSeries series) {
		final int index = series.getPointDeclaration().YValueIndex;

		return computeYRange(this, series, index, index);
	}

	/**
	 * Gets the X range of the series. For side-by-side types it is widened by half the smallest X
	 * distance on each side, so the first and the last slot show whole.
	 */
	DoubleRange getXRange(final ChartSeries series) {
		final List<ChartPoint> points = series.getPointsCache();
		final int size = points.size();

		// a range with minimum above maximum adds nothing to the axis range
		if (size == 0) {
			return new DoubleRange(Double.MAX_VALUE, -Double.MAX_VALUE);
		}

		// the cache is sorted by X
		double min = points.get(0).m_x;
		double max = points.get(size - 1).m_x;

		if (isSideBySide()) {
			double distance = Double.MAX_VALUE;
			for (int i = 1; i < size; i++) {
				final double d = points.get(i).m_x - points.get(i - 1).m_x;
				if (d > 0 && d < distance) {
					distance = d;
				}
			}

			if (distance == Double.MAX_VALUE) {
				distance = 1;
			}

			min -= distance / 2;
			max += distance / 2;
		}

		return new DoubleRange(min, max);
	}

	/**
	 * Indicates whether series of this type and of the other type can share an area: same
	 * coordinate system and same rotation.
	 */
	boolean isCompatible(final ChartType type) {
		return getRequiredCoordinateSystem() == type.getRequiredCoordinateSystem() && isRotated() == type.isRotated();
	}

	/**
	 * Draws the legend icon of a series or point: a filled rectangle.
	 */
	protected void drawIcon(final Canvas canvas, final Rect bounds, final ChartPointAttributes attributes) {
		drawIconInternal(canvas, bounds, attributes, m_iconPaint, true);
	}

	/**
	 * Draws an icon in the back color of the attributes: a filled rectangle (with the border, if it
	 * has a color), or a line across the middle in the line width.
	 */
	protected void drawIconInternal(final Canvas canvas, final Rect bounds, final ChartPointAttributes attributes, final Paint paint, final boolean fill) {
		paint.setColor(attributes.getBackColor());

		if (fill) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(bounds, paint);

			final int borderColor = attributes.getBorderColor();
			if (borderColor != 0) {
				paint.setColor(borderColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(attributes.getLineWidth());
				canvas.drawRect(bounds, paint);
			}
		} else {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(attributes.getLineWidth());
			canvas.drawLine(bounds.left, bounds.exactCenterY(), bounds.right, bounds.exactCenterY(), paint);
		}
	}

	/**
	 * Gets where the marker and the label of the point go: at its value, or at the top of its layer
	 * for a stacked type.
	 */
	protected void getMarkerPoint(final ChartRenderArgs args, final ChartPoint point, final int yIndex, final PointF out) {
		args.getPoint(point.getX(), isStacked() ? args.getStackedValue(point, yIndex, true) : point.getY(yIndex), out);
	}

	/**
	 * Gets the first point in [from, till] of an X-sorted list whose X is at least minX; till when
	 * there is none, from when the range is empty.
	 */
	protected int getVisibleFrom(final List<ChartPoint> points, final double minX, final double maxX, final int from, final int till) {
		int low = from;
		int high = till;

		while (low < high) {
			final int middle = (low + high) >>> 1;
			if (points.get(middle).m_x < minX) {
				low = middle + 1;
			} else {
				high = middle;
			}
		}

		return low;
	}

	/**
	 * Gets the last point in [from, till] of an X-sorted list whose X is at most maxX; from when
	 * there is none, till when the range is empty. Call it with the result of getVisibleFrom.
	 */
	protected int getVisibleTo(final List<ChartPoint> points, final double minX, final double maxX, final int from, final int till) {
		if (from > till) {
			return till;
		}

		int low = from;
		int high = till;

		while (low < high) {
			final int middle = (low + high + 1) >>> 1;
			if (points.get(middle).m_x > maxX) {
				high = middle - 1;
			} else {
				low = middle;
			}
		}

		return low;
	}

	/**
	 * Computes the Y range of a series over two of its values (the same index twice for a single
	 * value). Stacked types use the stacked values; origin dependent types take in 0.
	 */
	protected static DoubleRange computeYRange(final ChartType type, final ChartSeries series, final int lowIndex, final int highIndex) {
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;

		final ChartArea area = type.isStacked() ? series.getAreaInst() : null;

		for (final ChartPoint point : series.getPointsCache()) {
			final double low;
			final double high;

			if (area != null) {
				low = ChartRenderArgs.getStackedValue(area, series, point, lowIndex, false);
				high = ChartRenderArgs.getStackedValue(area, series, point, highIndex, true);
			} else {
				low = point.getY(lowIndex);
				high = point.getY(highIndex);
			}

			// NaN values fail every comparison, so they are skipped
			if (low < min) {
				min = low;
			}
			if (high < min) {
				min = high;
			}
			if (low > max) {
				max = low;
			}
			if (high > max) {
				max = high;
			}
		}

		if (type.isOriginDependent() && min <= max) {
			min = Math.min(min, 0);
			max = Math.max(max, 0);
		}

		return new DoubleRange(min, max);
	}

	/**
	 * Draws the marker drawable centred on the position, in the marker size of the point or its
	 * intrinsic size; without either, a square of three times the line width (at least 8 pixels).
	 */
	@SuppressWarnings("deprecation")
	private static void drawMarker(final Canvas canvas, final Drawable marker, final ChartPoint point, final PointF position) {
		final Point size = point.getMarkerSize();
		final int automatic = Math.max(c_markerSizeMin, c_markerSizeFactor * point.getLineWidth());

		int width = size != null ? size.x : marker.getIntrinsicWidth();
		int height = size != null ? size.y : marker.getIntrinsicHeight();

		if (width <= 0) {
			width = automatic;
		}
		if (height <= 0) {
			height = automatic;
		}

		final int left = Math.round(position.x - width / 2f);
		final int top = Math.round(position.y - height / 2f);

		marker.setBounds(left, top, left + width, top + height);
		marker.draw(canvas);
	}

	/**
	 * Draws the label of the point: its formatted label, or else its value, in its text paint, placed
	 * around the position by its label alignment, on its label background and turned by its label
	 * angle.
	 */
	private static void drawLabel(final Canvas canvas, final ChartPoint point, final PointF position) {
		String text = point.getFormattedLabel();
		if (text == null) {
			text = point.toString();
		}

		final Paint paint = point.getTextPaint();
		final Paint.FontMetrics metrics = paint.getFontMetrics();
		final int padding = point.getLabelPadding();
		final int width = (int) Math.ceil(paint.measureText(text)) + 2 * padding;
		final int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 2 * padding;

		final Rect box = LayoutUtils.layoutAroundPoint(new Point(Math.round(position.x), Math.round(position.y)), width, height, point.getHLabelAlignment(),
				point.getVLabelAlignment());

		canvas.save();
		canvas.rotate(point.getLabelAngle(), position.x, position.y);

		final Drawable background = point.getLabelBackground();
		if (background != null) {
			background.setBounds(box);
			background.draw(canvas);
		}

		canvas.drawText(text, box.left + padding, box.top + padding - metrics.ascent, paint);
		canvas.restore();
	}
}
