package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An axis of a chart area. It maps values through its scale, measures and draws its line, labels
 * and grid lines (as a straight axis, or around the circle of a polar area) and draws its strip
 * lines. Its labels come from a {@link LabelsAdapter}, or else at round steps of the scale, and are
 * made again each time the axis is measured.
 */
public final class ChartAxis extends ChartElement {

	/**
	 * Placement of the axis relative to the series plot area.
	 */
	enum Position {
		Left(true),
		Top(false),
		Right(true),
		Bottom(false),
		HorizontalCenter(false),
		VerticalCenter(true);

		/** True for axes that run up and down. */
		final boolean IsVertical;

		private Position(final boolean isVertical) {
			this.IsVertical = isVertical;
		}
	}

	/**
	 * How the values of the axis are shown in the default labels.
	 */
	public enum ValueType {
		/** As numbers. */
		Double,
		/** As dates; the values are milliseconds since 1970-01-01 UTC. */
		DateTime
	}

	/**
	 * A label of the axis: a text at a value. The kind is a set of flags: 1 draws the text, 2 draws a
	 * grid line at the value; 3 does both. A label with blank text still takes its line height on a
	 * horizontal axis.
	 */
	public static class Label {
		/** Kind flag: the text is drawn. */
		static final int KIND_TEXT = 1;
		/** Kind flag: a grid line is drawn. */
		static final int KIND_GRID = 2;

		final String m_text;
		final double m_value;
		final int m_kind;
		/** Own paint; null uses the label paint of the axis. */
		Paint m_paint = null;

		/**
		 * Initializes a new instance of the {@link Label} class.
		 * 
		 * @param text
		 *            the text, may be empty.
		 * @param value
		 *            the value where the label stands.
		 * @param kind
		 *            1 text, 2 grid line, 3 both.
		 */
		public Label(final String text, final double value, final int kind) {
			m_text = text;
			m_value = value;
			m_kind = kind;
		}

		/**
		 * Sets the paint of the text.
		 */
		public void setPaint(final Paint paint) {
			m_paint = paint;
		}
	}

	/**
	 * Supplies the labels of an axis. Called each time the axis is measured, when the scale is up to
	 * date.
	 */
	public interface LabelsAdapter {
		/**
		 * Fills the labels of the axis.
		 * 
		 * @param axis
		 *            the axis.
		 * @param labels
		 *            the labels to fill, empty on the call.
		 */
		void updateLabels(ChartAxis axis, List<Label> labels);
	}

	/** Position. */
	private final Position m_position;
	/** Scale. */
	private final ChartAxisScale m_scale = new ChartAxisScale(this);
	/** Labels of the last measure. */
	private final ArrayList<Label> m_labels = new ArrayList<Label>();
	/** Strip lines. */
	private final ChartCollection<ChartAxisStripLine> m_stripLines = new ChartCollection<ChartAxisStripLine>(new ChartCollection.IChangeListener<ChartAxisStripLine>() {
		@Override
		public void onChanged(final ChartAxisStripLine added, final ChartAxisStripLine removed, final int location) {
			invalidate(ChartArea.FLAG_NONE);
		}
	});
	/** Axis line paint. */
	private final Paint m_linePaint = new Paint();
	/** Grid line paint. */
	private final Paint m_gridPaint = new Paint();
	/** Paint of the labels which have no paint of their own. */
	private final Paint m_labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Bounds, set by layout. */
	private final Rect m_bounds = new Rect();
	/** Exact layout bounds: the axis strip, or the circle in polar mode. */
	private final RectF m_layout = new RectF();
	/** Labels adapter. */
	private LabelsAdapter m_labelsAdapter = null;
	/** Value type. */
	private ValueType m_valueType = ValueType.Double;
	/** Owner area. */
	private ChartArea m_area = null;
	/** Visibility. */
	private boolean m_visible = true;
	/** <code>True</code> - values grow to the left/down instead of to the right/up. */
	private boolean m_inverted = false;
	/** Grid visibility. */
	private boolean m_gridVisible = true;
	/** Space between the axis line and the labels. */
	private int m_padding = 4;

	/** The size across the axis (in polar mode, the ring around the circle) found by the last measure. */
	int dimension = 0;

	/**
	 * Initializes a new instance of the {@link ChartAxis} class.
	 * 
	 * @param position
	 *            the position.
	 */
	ChartAxis(final Position position) {
		m_position = position;

		m_linePaint.setColor(Color.WHITE);
		m_linePaint.setStrokeWidth(1);
		m_linePaint.setStyle(Paint.Style.STROKE);

		m_gridPaint.setColor(Color.GRAY);
		m_gridPaint.setStyle(Paint.Style.STROKE);

		m_labelPaint.setColor(Color.WHITE);
	}

	// ============================== PROPERTIES

	/**
	 * Gets the scale.
	 */
	public ChartAxisScale getScale() {
		return m_scale;
	}

	/**
	 * Sets the axis line.
	 * 
	 * @param width
	 *            line width in pixels.
	 * @param color
	 *            line color.
	 */
	public void setLineType(final int width, final int color) {
		m_linePaint.setStrokeWidth(width);
		m_linePaint.setColor(color);
		invalidate(ChartArea.FLAG_RELAYOUT);
	}

	/**
	 * Shows or hides the grid lines.
	 */
	public void setGridVisible(final boolean value) {
		m_gridVisible = value;
		invalidate(ChartArea.FLAG_NONE);
	}

	/**
	 * Indicates whether the grid lines are shown.
	 */
	public boolean getGridVisible() {
		return m_gridVisible;
	}

	/**
	 * Sets the color of the grid lines.
	 */
	public void setGridLineColor(final int color) {
		m_gridPaint.setColor(color);
		invalidate(ChartArea.FLAG_NONE);
	}

	/**
	 * Sets the space between the axis line and the labels.
	 */
	public void setPadding(final int padding) {
		m_padding = padding;
		invalidate(ChartArea.FLAG_RELAYOUT);
	}

	/**
	 * Sets how the values are shown in the default labels.
	 */
	public void setValueType(final ValueType value) {
		m_valueType = value;
		invalidate(ChartArea.FLAG_RELAYOUT);
	}

	/**
	 * Gets the paint of the labels which have no paint of their own.
	 */
	public Paint getLabelPaint() {
		return m_labelPaint;
	}

	/**
	 * Sets the labels adapter; null returns to the default labels.
	 */
	public void setLabelsAdapter(final LabelsAdapter adapter) {
		m_labelsAdapter = adapter;
		invalidate(ChartArea.FLAG_RELAYOUT);
	}

	/**
	 * Gets the strip lines, drawn under the series.
	 */
	public List<ChartAxisStripLine> getStripLines() {
		return m_stripLines;
	}

	/**
	 * Gets the value where columns and areas start: 0, or the nearest end of the visible range when 0
	 * is not visible.
	 */
	public double getOrigin() {
		return MathUtils.clamp(0, m_scale.getVisibleMinimum(), m_scale.getVisibleMaximum());
	}

	boolean isVisible() {
		return m_visible;
	}

	boolean isInverted() {
		return m_inverted;
	}

	Position getPosition() {
		return m_position;
	}

	Rect getBounds() {
		return m_bounds;
	}

	void setArea(final ChartArea area) {
		m_area = area;
	}

	@Override
	protected ChartEngine getChart() {
		return m_area == null ? null : m_area.getChart();
	}

	/**
	 * Invalidates the owner area.
	 */
	void invalidate(final int flags) {
		if (m_area != null) {
			m_area.invalidate(flags);
		}
	}

	/**
	 * Gets the position of the value along the axis, from 0 at the start (left or bottom; right or
	 * top when inverted) to 1 at the end.
	 */
	double getCoefficient(final double value) {
		final double coefficient = m_scale.valueToCoefficient(value);
		return m_inverted ? 1 - coefficient : coefficient;
	}

	// ============================== CARTESIAN

	/**
	 * Makes the labels and measures the axis: line width, padding and the widest label (vertical
	 * axis) or the tallest label line (horizontal axis), at most half the given size.
	 * 
	 * @return the dimension.
	 */
	int measureCartesian(final int width, final int height) {
		updateLabels();

		float extent = 0;
		for (final Label label : m_labels) {
			if ((label.m_kind & Label.KIND_TEXT) != 0) {
				final Paint paint = getPaint(label);
				if (m_position.IsVertical) {
					extent = Math.max(extent, paint.measureText(label.m_text));
				} else {
					final Paint.FontMetrics metrics = paint.getFontMetrics();
					extent = Math.max(extent, metrics.descent - metrics.ascent);
				}
			}
		}

		dimension = (int) Math.ceil(m_linePaint.getStrokeWidth() + m_padding + extent);
		dimension = Math.min(dimension, (m_position.IsVertical ? width : height) / 2);
		return dimension;
	}

	/**
	 * Places the axis strip.
	 */
	void layoutCartesian(final float left, final float top, final float right, final float bottom) {
		m_layout.set(left, top, right, bottom);
		m_layout.round(m_bounds);
	}

	/**
	 * Draws a grid line across the rect at each label of kind 2 within the visible range.
	 */
	void drawCartesianGrid(final Canvas canvas, final Rect rect) {
		for (final Label label : m_labels) {
			if ((label.m_kind & Label.KIND_GRID) != 0 && isInRange(label.m_value)) {
				final double coefficient = getCoefficient(label.m_value);

				if (m_position.IsVertical) {
					final float y = (float) (rect.bottom - coefficient * rect.height());
					canvas.drawLine(rect.left, y, rect.right, y, m_gridPaint);
				} else {
					final float x = (float) (rect.left + coefficient * rect.width());
					canvas.drawLine(x, rect.top, x, rect.bottom, m_gridPaint);
				}
			}
		}
	}

	/**
	 * Draws the strip lines over the rect.
	 */
	void drawStriplines(final Canvas canvas, final Rect rect) {
		for (int i = 0, len = m_stripLines.size(); i < len; ++i) {
			m_stripLines.get(i).draw(canvas, rect, this);
		}
	}

	/**
	 * Draws the axis line on the side that faces the series, and the label texts beyond it.
	 */
	void drawCartesian(final Canvas canvas) {
		switch (m_position) {
			case Left:
			case VerticalCenter:
				canvas.drawLine(m_layout.right, m_layout.top, m_layout.right, m_layout.bottom, m_linePaint);
				break;
			case Right:
				canvas.drawLine(m_layout.left, m_layout.top, m_layout.left, m_layout.bottom, m_linePaint);
				break;
			case Top:
				canvas.drawLine(m_layout.left, m_layout.bottom, m_layout.right, m_layout.bottom, m_linePaint);
				break;
			default:
				canvas.drawLine(m_layout.left, m_layout.top, m_layout.right, m_layout.top, m_linePaint);
				break;
		}

		final float offset = m_linePaint.getStrokeWidth() + m_padding;

		for (final Label label : m_labels) {
			if ((label.m_kind & Label.KIND_TEXT) == 0 || TextUtils.isEmpty(label.m_text) || !isInRange(label.m_value)) {
				continue;
			}

			final Paint paint = getPaint(label);
			final Paint.FontMetrics metrics = paint.getFontMetrics();
			final float width = paint.measureText(label.m_text);
			final double coefficient = getCoefficient(label.m_value);
			float x;
			float y;

			if (m_position.IsVertical) {
				// centred on the value
				y = (float) (m_layout.bottom - coefficient * m_layout.height()) - (metrics.ascent + metrics.descent) / 2;
				x = (m_position == Position.Right) ? m_layout.left + offset : m_layout.right - offset - width;
			} else {
				x = (float) (m_layout.left + coefficient * m_layout.width()) - width / 2;
				y = (m_position == Position.Top) ? m_layout.bottom - offset - metrics.descent : m_layout.top + offset - metrics.ascent;
			}

			canvas.drawText(label.m_text, x, y, paint);
		}
	}

	// ============================== POLAR

	/**
	 * Makes the labels and measures the angular axis of a polar area: the labels take a ring around
	 * the circle.
	 * 
	 * @return the radius of the circle that is left.
	 */
	float measurePolar(final int width, final int height) {
		updateLabels();

		float extent = 0;
		for (final Label label : m_labels) {
			if ((label.m_kind & Label.KIND_TEXT) != 0) {
				final Paint paint = getPaint(label);
				final Paint.FontMetrics metrics = paint.getFontMetrics();
				extent = Math.max(extent, Math.max(paint.measureText(label.m_text), metrics.descent - metrics.ascent));
			}
		}

		dimension = (int) Math.ceil(m_padding + extent);
		return Math.max(0, Math.min(width, height) / 2f - dimension);
	}

	/**
	 * Places the circle of the angular axis.
	 */
	void layoutPolar(final float left, final float top, final float right, final float bottom) {
		m_layout.set(left, top, right, bottom);
		m_bounds.set((int) (left - dimension), (int) (top - dimension), (int) Math.ceil(right + dimension), (int) Math.ceil(bottom + dimension));
	}

	/**
	 * Draws a ray from the centre to the circle at each label of kind 2 of the angular axis.
	 */
	void drawPolarXGrid(final Canvas canvas, final Rect rect) {
		final float radius = Math.min(rect.width(), rect.height()) / 2f;

		for (final Label label : m_labels) {
			if ((label.m_kind & Label.KIND_GRID) != 0 && isInRange(label.m_value)) {
				final double angle = MathUtils.TwoPI * getCoefficient(label.m_value);
				canvas.drawLine(rect.exactCenterX(), rect.exactCenterY(), (float) (rect.exactCenterX() + radius * Math.cos(angle)),
						(float) (rect.exactCenterY() + radius * Math.sin(angle)), m_gridPaint);
			}
		}
	}

	/**
	 * Draws a circle around the centre at each label of kind 2 of a radial axis.
	 */
	void drawPolarYGrid(final Canvas canvas, final Rect rect) {
		final float radius = Math.min(rect.width(), rect.height()) / 2f;

		for (final Label label : m_labels) {
			if ((label.m_kind & Label.KIND_GRID) != 0 && isInRange(label.m_value)) {
				canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), (float) (radius * getCoefficient(label.m_value)), m_gridPaint);
			}
		}
	}

	/**
	 * Draws the circle of the angular axis and the label texts around it. Angles grow clockwise from
	 * the right, 360 degrees over the visible range.
	 */
	void drawPolar(final Canvas canvas) {
		final float centerX = m_layout.centerX();
		final float centerY = m_layout.centerY();
		final float radius = Math.min(m_layout.width(), m_layout.height()) / 2;

		canvas.drawCircle(centerX, centerY, radius, m_linePaint);

		for (final Label label : m_labels) {
			if ((label.m_kind & Label.KIND_TEXT) == 0 || TextUtils.isEmpty(label.m_text) || !isInRange(label.m_value)) {
				continue;
			}

			final Paint paint = getPaint(label);
			final Paint.FontMetrics metrics = paint.getFontMetrics();
			final float width = paint.measureText(label.m_text);
			final float height = metrics.descent - metrics.ascent;
			final double angle = MathUtils.TwoPI * getCoefficient(label.m_value);

			// the middle of the text sits on a circle just outside the axis circle
			final double distance = radius + m_padding + Math.max(width, height) / 2;
			final float x = (float) (centerX + distance * Math.cos(angle)) - width / 2;
			final float y = (float) (centerY + distance * Math.sin(angle)) - (metrics.ascent + metrics.descent) / 2;

			canvas.drawText(label.m_text, x, y, paint);
		}
	}

	// ============================== LABELS

	/**
	 * Makes the labels: through the adapter, or else one at each step of the scale interval.
	 */
	private void updateLabels() {
		m_labels.clear();

		if (m_labelsAdapter != null) {
			m_labelsAdapter.updateLabels(this, m_labels);
			return;
		}

		final double step = m_scale.getInterval();
		final double first = MathUtils.cellingTo(m_scale.getVisibleMinimum(), step);
		final double last = m_scale.getVisibleMaximum() + step * 1e-6;

		for (int i = 0; first + i * step <= last; ++i) {
			// rounded to the step, so 0.1 + 0.2 shows as 0.3
			final double value = MathUtils.coerce(first + i * step, step);
			m_labels.add(new Label(format(value), value, Label.KIND_TEXT | Label.KIND_GRID));
		}
	}

	private String format(final double value) {
		if (m_valueType == ValueType.DateTime) {
			return DateFormat.getDateInstance(DateFormat.SHORT).format(new Date((long) value));
		}

		// no grouping, so years read 2010 rather than 2,010
		final NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);
		return format.format(value);
	}

	private Paint getPaint(final Label label) {
		return label.m_paint != null ? label.m_paint : m_labelPaint;
	}

	/**
	 * Indicates whether the value is within the visible range (with a margin for rounding).
	 */
	private boolean isInRange(final double value) {
		final double margin = m_scale.getVisibleSize() * 1e-6;
		return value >= m_scale.getVisibleMinimum() - margin && value <= m_scale.getVisibleMaximum() + margin;
	}

	/**
	 * Inflates the attributes "visible" and "inverted" (true or false).
	 */
	@Override
	protected void inflateAttributes(final Resources res, final String name, final int index, final AttributeSet attrs) {
		if ("visible".equalsIgnoreCase(name)) {
			m_visible = attrs.getAttributeBooleanValue(index, true);
		} else if ("inverted".equalsIgnoreCase(name)) {
			m_inverted = attrs.getAttributeBooleanValue(index, false);
		}
	}
}
