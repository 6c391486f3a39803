/*
 * Supplies one empty LinearLayout, created in the constructor, as the tab host view.
 */
package com.almeza.common;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class EmptyView extends TabHostViewBuilder {

	private LinearLayout layout;

	public EmptyView(Context context) {
		super(context);
		layout = new LinearLayout(context);
	}

	@Override
	public View getTabHostView() {
		return layout;
	}
}
