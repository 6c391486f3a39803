/*
 * A named, coded group of countries with an expand flag. RegionsUtils builds it and fills it
 * through addItem and addItems.
 */
package com.almeza.common.util;

import com.almeza.common.beans.Country;

import java.util.ArrayList;
import java.util.List;

public class Region {
	
	private String name;
	private String code;
	private List<Country> items;
	/**
	 * Starts false.
	 */
	private boolean expanded;

	public Region(String name, String code) {
		this.name = name;
		this.code = code;
		items = new ArrayList<Country>();
	}
	
	public void addItem(Country item){
		items.add(item);
	}
	
	public void addItems(List<Country> items){
		this.items.addAll(items);
	}
	
	/**
	 * Returns the live internal list, so any change a caller makes alters this region.
	 */
	public List<Country> getItems() {
		return items;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	
	public String getCode() {
		return code;
	}
	
}
