package com.almeza.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the favourites screen, inflated from its layout; behaves as a plain ListView.
 */
public class CustomListView extends ListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
