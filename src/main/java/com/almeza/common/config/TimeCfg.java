/*
 * Holds TimeInterval entries by id; adding one with an existing id replaces the earlier entry, and
 * an unknown id gives null.
 */
package com.almeza.common.config;

import java.util.HashMap;
import java.util.Map;

public class TimeCfg {

	private Map<String, TimeInterval> intervals = new HashMap<String, TimeInterval>();

	void addInterval(TimeInterval timeInterval) {
		intervals.put(timeInterval.getId(), timeInterval);
	}

	public TimeInterval getById(String id) {
		return intervals.get(id);
	}
}
