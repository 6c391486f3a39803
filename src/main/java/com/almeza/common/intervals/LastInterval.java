/*
 * Highest legend interval: it holds only values strictly above hi, and its label reads "> hi".
 */
package com.almeza.common.intervals;

public class LastInterval extends AbstractInterval{

	private double hi;
	
	public LastInterval(double hi,int intervalDigits,int color) {
		super(intervalDigits, color);
		this.hi = hi;
	}

	public boolean isValueBelongsInterval(double value) {
		return Double.compare(value,hi) > 0;
	}
	
	@Override
	public String getIntervalText() {
		return " > " + formatIntervals(hi);
	}
}
