package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;

import com.soldario.aiCharts.Base.ChartEngine;

/**
 * {@link ChartAnnotation} class.
 */
public abstract class ChartAnnotation {
	protected String m_description;
	protected int m_offset;
	
	/**
	 * Stays null until setPosition is called; draw in both subclasses calls getPosition().getPin
	 * with no null check, so a position must be set before drawing.
	 */
	private ChartAnnotationPosition m_annotationPosition;

	/**
	 * Offset from position.
	 * As a rule it is just in pixels.
	 * @param offset the offset.
	 */
    public void setOffset(int offset) {
    	if (m_offset != offset)
    		m_offset = offset;
    }

    /**
     * Gets the offset.
     * @return offset
     */
    public int getOffset() {
    	return m_offset;
    }
    
    /** Gets the position. */
    public ChartAnnotationPosition getPosition() {
    	return m_annotationPosition;
    }
    
    /**
     * Sets the position.
     * @param position the position.
     */
    public void setPosition(ChartAnnotationPosition position) {
    	// Throws NullPointerException when position is null, since equals is called on the
    	// argument.
    	if (!position.equals(m_annotationPosition))
    		m_annotationPosition = position;
    }
    
    /**
     * Sets the description.
     * @param description the description.
     */
    public void setDescription(String description) {
    	// The check only skips an assignment of an equal string; null is accepted and stored.
    	if (m_description == null || !m_description.equals(description))
    		m_description = description;
    }
    
    /**
     * Gets the description.
     * @return description.
     */
    public String getDescription() {
    	return m_description;
    }
    
    /**
     * Draw annotation to View.
     * @param canvas canvas to use for rendering.
     * @param chart instance of the {@link ChartEngine} related to this annotation.
     */
    public abstract void draw(final Canvas canvas, final ChartEngine chart);
}
