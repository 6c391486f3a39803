/*
 * Base LinearLayout for views shown inside a tab host. Subclasses must supply getTabHostView; the
 * other hooks return defaults: search panel shown, back press handled, no filter view and no
 * expanded item. The key is a plain string set by the owner.
 */
package com.almeza.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;

public abstract class TabHostViewBuilder extends LinearLayout {

	protected Context context;
	protected String key;
	
	public TabHostViewBuilder(Context context) {
		super(context);
		this.context  = context;
	}
	
	public abstract View getTabHostView();

	public boolean isSearhPanel(){
		return true;
	}
	
	public boolean onBack(){
		return true;
	};
	
	public View setFilter(String filter){
		return null;
	}
	
	public String getExpandedItem(){
		return null;
	}
	
	public void setExpandedItem(String mExpandedCountry){
		
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Sets the requested orientation to unspecified. The context must be an Activity, or the cast
	 * throws ClassCastException.
	 */
	public void lockPosition() {
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

}
