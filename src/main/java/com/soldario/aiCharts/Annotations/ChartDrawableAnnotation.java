package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Enums.Alignment;

/**
 * {@link ChartDrawableAnnotation} class.
 */
public class ChartDrawableAnnotation extends ChartAnnotation {
	
	private Drawable m_drawable;
	private Alignment m_verticalAlignment;
	private Alignment m_horizontalAlignment;
	/**
	 * Reused on every draw to receive the pin without allocating.
	 */
	private final PointF m_position;
	
	/**
	 * Creates an instance of {@link ChartDrawableAnnotation}
	 * @param drawable drawable of the annotation.
	 * @param description of the annotation.
	 */
	public ChartDrawableAnnotation(Drawable drawable, String description) {
		m_position = new PointF();
		
		m_verticalAlignment = Alignment.Center;
		m_horizontalAlignment = Alignment.Center;
		m_description = description;
		// Description is assigned before the check, but the object is never returned, so a null
		// drawable always fails construction.
		if (drawable == null)
			throw new NullPointerException("Drawable cannot be null");
		m_drawable = drawable;
	}
	
	/**
	 * Creates an instance of {@link ChartDrawableAnnotation}.
	 * Since constructor isn't retrieving description of annotation, 
	 * the {@link ChartAnnotation#getDescription()} will return <code>null</code>.
	 * @param drawable
	 */
	public ChartDrawableAnnotation(Drawable drawable){
		this(drawable, null);
	}
	
	/**
	 * Indicates how annotation should be aligned.
	 * @param horizontalAlignment horizontal alignment mode.
	 * @param verticalAlignment vertical alignment mode.
	 */
	public void setAlignment(Alignment horizontalAlignment, Alignment verticalAlignment) {
		setHorizontalAlignment(horizontalAlignment);
		setVerticalAlignment(verticalAlignment);
	}

    /**
     * Sets up vertical alignment mode.
     * @param value
     */
    public void setVerticalAlignment(Alignment value) {
    	if (m_verticalAlignment != value)
    		m_verticalAlignment = value;
    }

    /**
     * Gets vertical alignment mode.
     * @return
     */
    public Alignment getVerticalAlignment() {
    	return m_verticalAlignment;
    }

    /**
     * Sets up horizontal alignment mode.
     * @param value
     */
    public void setHorizontalAlignment(Alignment value) {
    	if (m_horizontalAlignment != value)
    		m_horizontalAlignment = value;
    }

    /**
     * Gets horizontal alignment mode.
     * @return
     */
    public Alignment getHorizontalAlignment() {
    	return m_horizontalAlignment;
    }
    
    /**
     * Gets Drawable instance of an annotation.
     * @return
     */
    public Drawable getDrawable() {
    	return m_drawable;
    }

	///////////////////////////////////////////////////////////////////////////
	// BEHAVIOR
	///////////////////////////////////////////////////////////////////////////
    
    /**
     * Draw annotation.
     * @param canvas
     * @param chart
     */
    @Override
    public void draw(Canvas canvas, ChartEngine chart) {
    	// Throws NullPointerException if no position was set.
    	getPosition().getPin(chart, m_position);

    	// Truncates toward zero, so fractional pin coordinates lose their fraction.
    	int left = (int) m_position.x;
    	int top = (int) m_position.y;

        int width = m_drawable.getIntrinsicWidth();
        int height = m_drawable.getIntrinsicHeight();
        
        // Far, and any other value, leaves left at the pin, so the image extends right of it; Near
        // puts it fully left.
        switch (m_horizontalAlignment) {
            case Center:
            	// E.g. pin x 100 and width 31 gives left 85 and right 116, since 31 / 2 is 15.
            	left -= width / 2;
            	break;
            case Near:
            	left -= width;
            	break;
        }

        // Same rule vertically: Near puts the image above the pin, Far below.
        switch (m_verticalAlignment) {
            case Center:
            	top -= height / 2;
            	break;
            case Near:
            	top -= height;
            	break;
        }
        
        // Intrinsic size is used, so drawables reporting -1 for size yield an empty or inverted
        // rectangle.
        m_drawable.setBounds(left, top, left + width, top + height);
        m_drawable.draw(canvas);
	}
}
