/*
 * Lowest legend interval: it holds only values strictly below low, and its label reads "< low".
 */
package com.almeza.common.intervals;

public class FirstInterval extends AbstractInterval {

	private double low;
	
	public FirstInterval(double low,int intervalDigits,int color){
		super(intervalDigits, color);
		this.low = low;
	}
	
	@Override
	public boolean isValueBelongsInterval(double value) {
		return Double.compare(value , low) < 0;
	}
	

	@Override
	public String getIntervalText() {
		return " < " + formatIntervals(low) + " ";
	}
}
