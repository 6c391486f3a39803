/*
 * Keeps one view builder per tab key and tracks which one is current. addTabHostView turns a key
 * into a Type by comparing it with localized tab labels, builds the matching builder and stores it
 * under that key. setCurrentTabHostView picks a stored builder, and showCurrentTabHostView then
 * switches a TabHost to the tab whose tag is that builder's key.
 */
package com.almeza.common;

import android.content.Context;
import android.widget.TabHost;

import java.util.HashMap;

public class TabHostViewManager {
	enum Type {
		TABLE_REGION,
		TABLE_INCOME,
		TABLE_ALPHABET,
		MAP
	}
	
	/**
	 * Holds at most one builder per key; adding the same key again replaces the earlier builder.
	 */
	private HashMap<String, TabHostViewBuilder> tabHostViewBuilders = new HashMap<String, TabHostViewBuilder>();
	private TabHostViewBuilder currentTabHostView;
	private Context context;
	
	public TabHostViewManager(Context context) {
		this.context = context;
	}
	
	public void showCurrentTabHostView(TabHost tabHost){
		// Throws if there is no current builder, for example before setCurrentTabHostView has been
		// called, or after it was given a key that was never added.
		tabHost.setCurrentTabByTag(this.currentTabHostView.getKey());
	}
	
	public void addTabHostView(String key){
		TabHostViewBuilder tabHostViewBuilder = createTabHostView(key);
		tabHostViewBuilders.put(key, tabHostViewBuilder);
	}
	
	public TabHostViewBuilder getTabHostView(String key){
		return tabHostViewBuilders.get(key);
	}
	
	private TabHostViewBuilder createTabHostView(String key){
		Type type = getType(key); 		
		TabHostViewBuilder thvb = createTabHostView(type);
		// The key is stored on the builder so showCurrentTabHostView can use it later as the tab
		// tag.
		thvb.setKey(key);
		return thvb;
	}
	
	private TabHostViewBuilder createTabHostView(Type type) {
		TabHostViewBuilder thvb;
				
		if(type == Type.MAP){
			thvb = new MapView(context);
		} else if (type == Type.TABLE_REGION) {
			thvb = new TableRegionView(context, TableRegionView.DisplayMode.TABLE_REGION);
		} else if (type == Type.TABLE_INCOME){
			thvb = new TableRegionView(context, TableRegionView.DisplayMode.TABLE_INCOME);
		}
			
		//TODO add code handle for alphabet key
		else {
			// TABLE_ALPHABET, like any unmatched type, lands here and gets an EmptyView.
			thvb = new EmptyView(context);
		}
		return thvb;
	}

	public Type getType(String key) {
		// A key that matches none of the tab labels stays TABLE_REGION, so unknown tabs get a
		// region table.
		Type type = Type.TABLE_REGION;
		
		if(key.equals(context.getString(R.string.tab_map))){
			type = Type.MAP;
		} 
		else if (key.equals(context.getString(R.string.tab_region))){
			type = Type.TABLE_REGION;
		} 
		else if (key.equals(context.getString(R.string.tab_income_group))) {
			type = Type.TABLE_INCOME;	
		}
		else if (key.equals(context.getString(R.string.tab_alph_list))) {
			type = Type.TABLE_ALPHABET;
		}
		return type;
	}

	public TabHostViewBuilder getCurrentTabHostView() {
		return currentTabHostView;
	}

	public void setCurrentTabHostView(String key) {
		// A key that was never added returns null here, which clears the current builder.
		TabHostViewBuilder currentTabHostView = this.tabHostViewBuilders.get(key);
		this.currentTabHostView = currentTabHostView;
	}
	
}
