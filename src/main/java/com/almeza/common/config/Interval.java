/*
 * Wraps an ordered list of year strings, with bounds read from its ends.
 */
package com.almeza.common.config;

import java.util.Collections;
import java.util.List;

public class Interval {
	private List<String> years;

	public Interval(List<String> years) {
		super();
		this.years = years;
	}

	public List<String> getYears() {
		return Collections.unmodifiableList(years);
	}

	/**
	 * Both bounds assume the list is non-empty and in ascending order, and they return the first
	 * and last entries as given.
	 */
	public String getMinYear() {
		return years.get(0);
	}

	public String getMaxYear() {
		return years.get(years.size() - 1);
	}

}
