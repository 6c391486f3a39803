/*
 * Overlay view that draws, on top of its ImageView content, an optional Picture and then the
 * shared MessageBox. init builds the box with the display density so its text and padding scale
 * with the screen.
 */
package com.almeza.common.svg.entry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class SVGLayerView extends ImageView{
	
	private Picture picture = null;
	
	private boolean mVisible = true;
	
	public MessageBox messageBox;
	

	public SVGLayerView(Context context) {
		super(context);
		init(context);
	}
	
	public SVGLayerView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}
	
	public SVGLayerView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float density = metrics.density;
		
		messageBox = new MessageBox(this, density);
	}
	
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {		
		super.onMeasure(wMeasureSpec, hMeasureSpec);
	}
	
	public Picture getPicture() {
        return picture;
    }
    
    public void setPicture(Picture picture) {
        this.picture = picture;
    }
	
	/**
	 * Overloads View.setVisibility(int) rather than overriding it: it only decides whether the
	 * picture is drawn, and the view itself stays visible.
	 */
	public void setVisibility(boolean visible) {
		mVisible = visible;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (picture != null && mVisible) {
            canvas.drawPicture(picture);
        }
		if (messageBox.isVisible() && messageBox.isEnabled()) {
			messageBox.drawOnCanvas(canvas);
		}
	}	
}
