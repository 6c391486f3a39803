/*
 * Middle legend interval. Both ends are inclusive, so with low 10 and hi 20 the values 10, 15 and
 * 20 all belong.
 */
package com.almeza.common.intervals;

public class MediumInterval extends AbstractInterval{

	private double low;
	private double hi;
	
	
	public MediumInterval(double low, double hi,int intervalDigits,int color) {
		super(intervalDigits, color);
		this.low = low;
		this.hi = hi;
	}
	@Override
	public boolean isValueBelongsInterval(double value) {
		int low_comp = Double.compare(value, low);
		int hi_comp = Double.compare(value, hi);
		// A value inside the interval compares above low and below hi; the two equality checks add
		// both endpoints.
		return low_comp == 0 || hi_comp == 0 || (low_comp > 0 && hi_comp < 0) ;
	}

	
	@Override
	public String getIntervalText() {
		return " " + formatIntervals(low) + " .. " + formatIntervals(hi) + " ";
	}
}
