/*
 * Base for legend intervals. It stores the color and the number of decimal digits used by
 * subclasses when formatting bounds for labels.
 */
package com.almeza.common.intervals;

import com.almeza.common.svg.util.NumberUtil;

public abstract class  AbstractInterval  implements Intervalable{

	private int intervalDigits;
	
	private int color;

	public AbstractInterval(int intervalDigits,int color) {
		this.intervalDigits = intervalDigits;
		this.color = color;
	}
	
	@Override
	public int getIntervalColor() {
		return color;
	}
	
	protected String formatIntervals(double doubleValue) {
		String s = null;
		// With 2 digits, 3.14159 gives "3.14" in the default locale. Any negative digit count
		// hands formatting to NumberUtil.
		if (intervalDigits > -1) {
			String formatStr = "%."+intervalDigits+"f";
			s = String.format(formatStr, doubleValue);
		} else {
			s  = NumberUtil.formatIntervals(doubleValue);
		}
		return s;
	}
}
