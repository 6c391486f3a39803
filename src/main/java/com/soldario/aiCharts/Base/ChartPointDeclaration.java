package com.soldario.aiCharts.Base;

/**
 * Declares which of the Y values of a point plays which part. A point keeps its Y values in the
 * order they were given; a value it was not given reads as 0, so with {@link #DEFAULT} a point
 * made by {@link ChartPointCollection#addXY} spans from 0 (low) up to its value (high).
 */
public final class ChartPointDeclaration {

	/**
	 * The parts a Y value may play.
	 */
	public enum Usage {
		/** The value of a single-value type, such as a line or a column. */
		Value,
		/** The lower end of a range type. */
		LowValue,
		/** The upper end of a range type. */
		HighValue
	}

	/** The declaration every series uses: value and high value first, low value second. */
	static final ChartPointDeclaration DEFAULT = new ChartPointDeclaration(0, 1, 0);

	/** Index of the Y value. */
	public final int YValueIndex;

	/** Index of the low value. */
	public final int LowValueIndex;

	/** Index of the high value. */
	public final int HighValueIndex;

	private ChartPointDeclaration(final int yValueIndex, final int lowValueIndex, final int highValueIndex) {
		this.YValueIndex = yValueIndex;
		this.LowValueIndex = lowValueIndex;
		this.HighValueIndex = highValueIndex;
	}
}
