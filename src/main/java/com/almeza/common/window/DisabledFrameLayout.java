/*
 * A FrameLayout whose onTouchEvent always returns true, so every touch that reaches it is consumed
 * here and never passed up to its parent.
 */
package com.almeza.common.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DisabledFrameLayout extends FrameLayout {

	public DisabledFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DisabledFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisabledFrameLayout(Context context) {
		super(context);
	}
	

	public boolean onTouchEvent(MotionEvent motionEvent) {
		return true;
	}
}
