package com.soldario.aiCharts.Base;

/**
 * The value range of an axis. Each end is either fixed (set by the user) or automatic (computed
 * by the area from the data of its series). The visible range is the whole range, and it is never
 * empty: when the ends meet or cross, the automatic end (or else the maximum) moves one unit away.
 */
public final class ChartAxisScale {

	/**
	 * How the steps between the default labels are chosen.
	 */
	public enum IntervalType {
		/** Round decimal steps: 1, 2 or 5 times a power of ten, for example 0.2 or 50. */
		Double,
		/** The same steps, but never below 1, for values that only count whole units (years). */
		Integer
	}

	/** The number of default labels aimed at. */
	private static final int c_labelsCount = 5;

	/** The owner axis. */
	private final ChartAxis m_axis;
	/** Interval type. */
	private IntervalType m_intervalType = IntervalType.Double;
	/** Fixed minimum; null means automatic. */
	private Double m_minimum = null;
	/** Fixed maximum; null means automatic. */
	private Double m_maximum = null;
	/** Automatic minimum, from computeRange. */
	private double m_autoMinimum = 0;
	/** Automatic maximum, from computeRange. */
	private double m_autoMaximum = 1;
	/** Visible minimum. */
	private double m_visibleMinimum = 0;
	/** Visible maximum. */
	private double m_visibleMaximum = 1;

	ChartAxisScale(final ChartAxis axis) {
		m_axis = axis;
	}

	/**
	 * Sets how the steps between the default labels are chosen.
	 */
	public void setIntervalType(final IntervalType value) {
		m_intervalType = value;
		m_axis.invalidate(ChartArea.FLAG_RELAYOUT);
	}

	/**
	 * Fixes both ends of the range.
	 */
	public void setRange(final double minimum, final double maximum) {
		m_minimum = minimum;
		m_maximum = maximum;
		update();
	}

	/**
	 * Fixes the minimum; null makes it automatic again.
	 */
	public void setMinimum(final Double value) {
		m_minimum = value;
		update();
	}

	/**
	 * Fixes the maximum; null makes it automatic again.
	 */
	public void setMaximum(final Double value) {
		m_maximum = value;
		update();
	}

	/**
	 * Gets the lower end of the visible range.
	 */
	public double getVisibleMinimum() {
		return m_visibleMinimum;
	}

	/**
	 * Gets the upper end of the visible range.
	 */
	public double getVisibleMaximum() {
		return m_visibleMaximum;
	}

	/**
	 * Gets the size of the visible range, always above 0.
	 */
	public double getVisibleSize() {
		return m_visibleMaximum - m_visibleMinimum;
	}

	/**
	 * Gets the position of the value in the visible range: 0 at the minimum, 1 at the maximum; for
	 * example 15 in [10, 30] gives 0.25. Values outside the range give results outside [0, 1].
	 */
	public double valueToCoefficient(final double value) {
		return (value - m_visibleMinimum) / (m_visibleMaximum - m_visibleMinimum);
	}

	/**
	 * Indicates whether either end is automatic.
	 */
	boolean isAuto() {
		return m_minimum == null || m_maximum == null;
	}

	/**
	 * Sets the automatic ends from the data range; fixed ends stay. Called by the area while it
	 * refreshes, so the area is not invalidated here.
	 */
	void computeRange(final double min, final double max) {
		m_autoMinimum = min;
		m_autoMaximum = max;
		updateVisibleRange();
	}

	/**
	 * Gets the step between the default labels: about a fifth of the visible size, rounded to 1, 2
	 * or 5 times a power of ten; a size of 37 gives 5, and 0.8 gives 0.2.
	 */
	double getInterval() {
		final double raw = getVisibleSize() / c_labelsCount;
		final double power = Math.pow(10, Math.floor(Math.log10(raw)));
		final double normal = raw / power;

		double step = (normal < 1.5 ? 1 : normal < 3 ? 2 : normal < 7 ? 5 : 10) * power;

		if (m_intervalType == IntervalType.Integer) {
			step = Math.max(1, Math.ceil(step));
		}

		return step;
	}

	/**
	 * Applies a change of the fixed ends. The area refreshes, because an end that became automatic
	 * needs the data range again.
	 */
	private void update() {
		updateVisibleRange();
		m_axis.invalidate(ChartArea.FLAG_ALL);
	}

	private void updateVisibleRange() {
		double min = m_minimum != null ? m_minimum : m_autoMinimum;
		double max = m_maximum != null ? m_maximum : m_autoMaximum;

		// Never a zero-wide (or inverted) range: fixed minimum 0 with automatic maximum -5 gives
		// [0, 1]; automatic minimum 5 with fixed maximum 0 gives [-1, 0]; setRange(3, 3) gives [3, 4].
		if (!(max > min)) {
			if (m_minimum == null && m_maximum != null) {
				min = max - 1;
			} else {
				max = min + 1;
			}
		}

		m_visibleMinimum = min;
		m_visibleMaximum = max;
	}
}
