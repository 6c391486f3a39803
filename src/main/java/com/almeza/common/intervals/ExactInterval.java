/*
 * Interval that matches one exact value. Both sides are narrowed to float, so doubles that round
 * to the same float count as equal.
 */
package com.almeza.common.intervals;

public class ExactInterval extends AbstractInterval {

	private float value;
	
	public ExactInterval(Double  dValue,int intervalDigits,int color){
		super(intervalDigits, color);
		this.value = dValue.floatValue();
	}

	@Override
	public boolean isValueBelongsInterval(double dValue) {
		float compare = Double.valueOf(dValue).floatValue();
		// For example, 0.1 and 0.1000000001 both become the same float and match.
		return Float.compare(compare, value) == 0;
	}

	@Override
	public String getIntervalText() {
		return " " + formatIntervals(value) + " ";
	}

}
