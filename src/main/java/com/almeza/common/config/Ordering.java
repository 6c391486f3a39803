/*
 * Maps locale keys to their OrderForLocale under a single ordering id.
 */
package com.almeza.common.config;

import com.almeza.common.util.Logg;

import java.util.HashMap;
import java.util.Map;

public class Ordering {
	private Map<String, OrderForLocale> map = new HashMap<>();
	private String id;

	public Ordering(String id) {
		super();
		this.id = id;
	}

	public void addOrderForLocale(String inLocaleKey, OrderForLocale order) {
		Logg.d(Logg.Developer.ANDREY, "add locale " + inLocaleKey + " to ordering id=" + id);
		// Keys are upper-cased here and in getOrderForLocale, so lookups ignore case; adding a key
		// again replaces its order.
		map.put(inLocaleKey.toUpperCase(), order);
	}

	public OrderForLocale getOrderForLocale(String locale) {
		return map.get(locale.toUpperCase());
	}

	public String getId() {
		return id;
	}

}
