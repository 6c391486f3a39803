package com.soldario.aiCharts.Base;

/**
 * A range of double values.
 */
public final class DoubleRange {
	/** The lower end. */
	public double Minimum;
	/** The upper end. */
	public double Maximum;

	/**
	 * Initializes a new instance of the {@link DoubleRange} class.
	 * 
	 * @param min
	 *            the lower end.
	 * @param max
	 *            the upper end.
	 */
	public DoubleRange(final double min, final double max) {
		this.Minimum = min;
		this.Maximum = max;
	}

	/**
	 * Gets the middle of the range; for example [-0.4, 0] gives -0.2.
	 */
	public double center() {
		return (this.Minimum + this.Maximum) / 2;
	}
}
