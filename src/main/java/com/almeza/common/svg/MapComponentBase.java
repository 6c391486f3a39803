package com.almeza.common.svg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the map component: children added without parameters fill it and lie stacked.
 */
public class MapComponentBase extends FrameLayout {

	public MapComponentBase(Context context) {
		super(context);
	}

	public MapComponentBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
