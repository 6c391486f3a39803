/*
 * Process-wide record of query navigation: a title plus an ordered map from labels to queries.
 * toString builds a breadcrumb from the title and the name of the most recently added query.
 */
package com.almeza.common;

import com.almeza.common.database.CommonCustomQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TreeNavigation {

	/**
	 * Insertion order is kept, so the last entry is the newest key; putting an existing key again
	 * replaces its query but does not move it to the end.
	 */
	private Map<String, CommonCustomQuery> mapNavigation = new LinkedHashMap<String, CommonCustomQuery>();

	private static final String SEPARATOR = "/";
	private String title;
	
	private static TreeNavigation instance = null;

	private TreeNavigation() {

	}

	public static synchronized TreeNavigation getInstance() {
		if (instance == null) {
			instance = new TreeNavigation();
		}
		return instance;
	}
	
	public void putFirst(String mtitle){	
		this.title = mtitle;
	}
		
	public void put(String titleTop, CommonCustomQuery view){
		if (titleTop != null && view != null){
			// Null labels or queries are ignored, so every stored value can be dereferenced.
			mapNavigation.put(titleTop, view);	
		}
	}	

	public void remove(String removeKey) {
		mapNavigation.remove(removeKey);
	}

	public CommonCustomQuery.CommonViewType getViewType(String key) {
		return mapNavigation.containsKey(key) ? mapNavigation.get(key)
				.getCurrentViewType() : null;
	}

	public String getName(String name) {
		// Throws if the key is absent, because get returns null.
		return mapNavigation.get(name).getName();
	}

	public void clear() {
		mapNavigation.clear();
	}

	public String getLastValue() {

		String result = "";
		if (!mapNavigation.isEmpty()) {
			Collection<CommonCustomQuery> collectionValues = mapNavigation
					.values();
			List<CommonCustomQuery> list = new ArrayList<CommonCustomQuery>(
					collectionValues);

			// Copies the values into a list to reach the last one; for example, after putting "A"
			// and then "B", this returns B's name.
			result = list.get(list.size() - 1).getName();
		} 
		return result;
	}

	@Override
	public String toString(){
		StringBuffer stringBuffer = new StringBuffer();
		// If putFirst was never called, StringBuffer appends the text "null". Otherwise, for a
		// title "Home" and a last query named "GDP", the result is "Home/GDP"; with no queries it
		// is just "Home".
		stringBuffer.append(title);
      if (!getLastValue().equals("")){
    	  stringBuffer.append(SEPARATOR);
    	  stringBuffer.append(getLastValue());
      }
	  return stringBuffer.toString();
	
	}

}
