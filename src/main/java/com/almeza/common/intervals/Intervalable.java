/*
 * Contract for a legend interval: its color, membership test and label.
 */
package com.almeza.common.intervals;

public interface Intervalable {

	int getIntervalColor();
	boolean isValueBelongsInterval(double value);
	String getIntervalText();
}
