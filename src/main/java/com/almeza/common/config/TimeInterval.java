/*
 * Keeps an ordered list of Interval entries under one id and finds the entry whose year strings
 * include a given year, or steps to a neighbouring entry. Years are matched as decimal strings, so
 * the first entry in insertion order that lists the year wins.
 */
package com.almeza.common.config;

import java.util.ArrayList;
import java.util.List;

public class TimeInterval {
	private String id;

	private List<Interval> intervals = new ArrayList<Interval>();

	public TimeInterval(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public Interval getIntervalForYear(int year) {
		for (Interval interval : intervals) {
			for (String str : interval.getYears()) {
				if (str.equals(Integer.toString(year))) {
					return interval;
				}
			}
		}
		return null;
	}

	public Interval shiftIntervalFromYear(int year, int delta) {
		if (delta == 0) {
			return getIntervalForYear(year);
		}
		int index = getIntervalIndexForYear(year);
		if (index == -1) {
			return null;
		}
		// Only the sign of delta counts, so the step is one entry at most: for a year in entry 2,
		// delta 5 gives entry 3 and delta -3 gives entry 1, then chechRanges clamps to the first
		// or last entry.
		index = index + (int) Math.signum(delta);
		index = chechRanges(index);
		return intervals.get(index);
	}

	private int chechRanges(int index) {
		if (index < 0) {
			index = 0;
		}

		return index > intervals.size() - 1 ? intervals.size() - 1 : index;
	}

	private int getIntervalIndexForYear(int year) {
		for (int i = 0; i < intervals.size(); i++) {
			for (String str : intervals.get(i).getYears()) {
				if (str.equals(Integer.toString(year))) {
					return i;
				}
			}
		}
		return -1;
	}

	public List<Interval> getIntervals() {
		return intervals;
	}

	/**
	 * Expects at least one interval; with none the index is -1 and get throws.
	 */
	public Interval getLastInterval() {
		return intervals.get(intervals.size() - 1);
	}

	public void addInterval(Interval interval) {
		intervals.add(interval);
	}
}
