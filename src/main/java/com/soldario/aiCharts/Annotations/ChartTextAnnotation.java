package com.soldario.aiCharts.Annotations;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.FloatMath;

import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Enums.Alignment;

/**
 * {@link ChartTextAnnotation} class. 
 */
public class ChartTextAnnotation extends ChartAnnotation {
	/**
	 * Unused within the shown code.
	 */
	private final static double ROOT_OF_TWO = Math.sqrt(2d);
	
	private Drawable m_drawable;
	private Alignment m_hAlignment = null;
	private Alignment m_vAlignment = null;
	private TextPaint m_textPaint = new TextPaint();
	private Paint m_connectorPaint = new Paint();
	private String m_text;
	private boolean m_drawConnectingLine = true;
	private boolean m_smartPosition = true;
	private final PointF m_position = new PointF();
	
	/** 
	 * Creates an instance of {@link ChartTextAnnotation}
	 * @param backgroundDrawable
	 */
	public ChartTextAnnotation(Drawable backgroundDrawable, String text, String description, Alignment horizontalAlignment, Alignment verticalAlignment) {
		m_drawable = backgroundDrawable;
		m_text = text;
		m_description = description;

		m_hAlignment = horizontalAlignment;
		m_vAlignment = verticalAlignment;

		m_textPaint.setAntiAlias(true);
		m_textPaint.setColor(Color.WHITE);

		m_connectorPaint.setColor(Color.WHITE);
		m_connectorPaint.setStrokeWidth(1.0f);
	}
	
	/**
	 * Creates an instance of {@link ChartTextAnnotation}
	 * @param backgroundDrawable background of text.
	 * @param text 
	 * @param description description of annotation.
	 */
	public ChartTextAnnotation(Drawable backgroundDrawable, String text, String description) {
		this(backgroundDrawable, text, description, Alignment.Center, Alignment.Center);
	}
	
	/**
	 * Creates an instance of {@link ChartTextAnnotation}
	 * @param backgroundDrawable background of text.
	 * @param text 
	 */
	public ChartTextAnnotation(Drawable backgroundDrawable, String text) {
		// Empty description rather than null, unlike ChartDrawableAnnotation with no description.
		this(backgroundDrawable, text, "");
	}
	
	/**
	 * Creates an instance of {@link ChartTextAnnotation}.
	 * Since constructor isn't retrieving text for background, 
	 * the background will be <code>null</code>.
	 * @param text 
	 * @param description description of annotation.
	 */
	public ChartTextAnnotation(String text, String description) {
		this(null, text, description);
	}
	
	/**
	 * Creates an instance of {@link ChartTextAnnotation}.
	 * Since constructor isn't retrieving text for background, 
	 * the background will be <code>null</code>.
	 * @param text 
	 */
	public ChartTextAnnotation(String text) {
		this(text, "");
	}

	/**
	 * Indicates how text should be aligned inside text block.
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
    	m_vAlignment = value;
    }
    
    /**
     * Gets vertical alignment mode.
     * @return
     */
    public Alignment getVerticalAlignment() {
    	return m_vAlignment;
    }
    
    /**
     * Sets up horizontal alignment mode.
     * @param value
     */
    public void setHorizontalAlignment(Alignment value) {
    	m_hAlignment = value;
    }
    
    /**
     * Gets horizontal alignment mode.
     * @return
     */
    public Alignment getHorizontalAlignment() {
    	return m_hAlignment;
    }
    
    /**
     * Gets current text-paint instance.
     * @return
     */
    public TextPaint getTextPaint() {
    	return m_textPaint;
    }
    
    /**
     * Gets current text color.
     * @return
     */
    public int getTextColor() {
    	return m_textPaint.getColor();
    }
    
    /**
     * Sets up color of text.
     * @param value
     */
    public void setTextColor(int value) {
    	if (m_textPaint.getColor() != value) {
    		m_textPaint.setColor(value);
    	}
    }
    
    /**
     * Gets current connector-paint instance.
     * @return
     */
    public Paint getConnectorPaint() {
    	return m_connectorPaint;
    }

    /**
     * Indicates that a line connecting text-block with pin-point should be drawn.
     * @param value
     */
    public void setDrawConnector(boolean value) {
    	if (m_drawConnectingLine != value) {
    		m_drawConnectingLine = value;
    	}
    }

    /**
     * Gets current value of parameter that indicates whether should connector line be drawn or not.
     * @return
     */
    public boolean getDrawConnector() {
    	return m_drawConnectingLine;
    }

    /**
     * Gets text that annotation displays.
     * @return
     */
    public String getText() {
    	return m_text;
    }

    /**
     * Sets up text to be drawn in annotation. 
     * @param value
     */
    public void setText(String value) {
    	m_text = value;
    }
    
    /**
     * Gets background of the annotation.
     * @return
     */
    public Drawable getBackground() {
    	return m_drawable;
    }

    /** Enables/disables smart position. */
    public void setSmartPositioning(boolean value) {
    	if (m_smartPosition != value) {
    		m_smartPosition = value;
    	}
    }

    /** Returns if smart position enabled. */
    public boolean getSmartPositioning() {
    	return m_smartPosition;
    }
    
    /**
     * Sets the background of an annotation.
     * @param backgroundDrawable
     */
    public void setBackground(Drawable backgroundDrawable) {
    	if (m_drawable != backgroundDrawable) {
    		m_drawable = backgroundDrawable;
    	}
    }
	
	///////////////////////////////////////////////////////////////////////////
	// BEHAVIOR
	///////////////////////////////////////////////////////////////////////////
	
    /**
     * Draw text block on a canvas.
     * @param canvas
     */
    @Override
	public void draw(Canvas canvas, ChartEngine chart) {
    	// Requires a position to be set; otherwise getPosition returns null and this throws.
    	getPosition().getPin(chart, m_position);
    	
    	Rect chartBounds = chart.getBounds();
    	Rect positionRect = new Rect();
		Rect backgroundInsets = new Rect();
    	
		int offset = m_offset;
    	// Rounded up so the block is never narrower than the text; a null m_text throws here.
    	int textWidth = (int)FloatMath.ceil(m_textPaint.measureText(m_text));
    	// Text size, not measured ascent plus descent, is taken as the line height.
    	int textHeight = (int)FloatMath.ceil(m_textPaint.getTextSize());

    	int width = textWidth;
    	int height = textHeight;
    	if (m_drawable != null) {
    		// Padding is also used below to center text, so backgroundInsets must stay zero when
    		// there is no background.
    		m_drawable.getPadding(backgroundInsets);
    		// The block grows to fit padding but never shrinks below the drawable's minimum size.
    		width = Math.max(backgroundInsets.left + width + backgroundInsets.right, m_drawable.getMinimumWidth());
    		height = Math.max(backgroundInsets.top + height + backgroundInsets.bottom, m_drawable.getMinimumHeight());
    	}
    	
    	layoutRect(m_position, m_hAlignment, m_vAlignment, width, height, offset, positionRect);
    	// Flips the block to the opposite side of the pin when it would cross the chart edge on
    	// the side of the pin nearest that edge; only one relayout per axis.
    	if (m_smartPosition) {
    		int chartCenterX = chartBounds.centerX();
    		int chartCenterY = chartBounds.centerY();
    		Alignment hAlign = m_hAlignment;
    		// check for left alignment
    		if (m_position.x < chartCenterX && positionRect.left < chartBounds.left) {
				// Far places the block right of the pin, away from the left edge.
				hAlign = Alignment.Far;
				layoutRect(m_position, hAlign, m_vAlignment, width, height, offset, positionRect);
    		} else if (m_position.x > chartCenterX && positionRect.right > chartBounds.right) {
				hAlign = Alignment.Near;
				layoutRect(m_position, hAlign, m_vAlignment, width, height, offset, positionRect);
    		}
    		// vertical alignment
    		if (m_position.y < chartCenterY && positionRect.top < chartBounds.top) {
				// The vertical relayout keeps the horizontal alignment chosen above.
				layoutRect(m_position, hAlign, Alignment.Far, width, height, offset, positionRect);
	
    		} else if (m_position.y > chartCenterY && positionRect.bottom > chartBounds.bottom) {
				layoutRect(m_position, hAlign, Alignment.Near, width, height, offset, positionRect);
    		}
    	}
    	
    	// The line ends at the block edge facing the pin, or at the center on an axis where the
    	// pin lies within the block.
    	if (m_drawConnectingLine) {
    		float offsetX = positionRect.centerX();
    		float offsetY = positionRect.centerY();
    		
    		if (positionRect.right < m_position.x) {
    			offsetX = positionRect.right;
    		} else if (positionRect.left > m_position.x) {
                offsetX = positionRect.left;
            }

    		if (positionRect.bottom < m_position.y) {
    			offsetY = positionRect.bottom;
    		} else if (positionRect.top > m_position.y) {
                offsetY = positionRect.top;
            }
    		
    		// Drawn before the background so the block covers any part of the line overlapping it.
    		canvas.drawLine(m_position.x, m_position.y, offsetX, offsetY, m_connectorPaint);
    	}
    	
    	if (m_drawable != null) {
    		m_drawable.setBounds(positionRect);
    		m_drawable.draw(canvas);
    	}
    	
    	// draw text
    	int centerX = (positionRect.left + backgroundInsets.left + positionRect.right - backgroundInsets.right) / 2;
        int centerY = (positionRect.top + backgroundInsets.top + positionRect.bottom - backgroundInsets.bottom) / 2;
		// Baseline placed so the text box of textHeight is centered on centerY, lifted by descent
		// for glyphs below the baseline.
		canvas.drawText(m_text, centerX - textWidth / 2, textHeight / 2 + centerY - m_textPaint.descent(), m_textPaint);
    	}

    /**
     * Helper method. Generates the Rect and returns it to the out parameter.
     * @param anchor the anchor coordinates.
     * @param hAlign horizontal
     * @param vAlign vertical
     * @param width
     * @param height
     * @param offset pixels distance from anchor
     * @param rectResult out rectangle that will point to the result of operation
     */
    private static void layoutRect(PointF anchor, Alignment hAlign, Alignment vAlign, int width, int height, int offset, Rect rectResult) {
    	// Integer halves drop odd pixels, so a centered block of width 31 spans pin - 15 to pin +
    	// 16.
    	int halfWidth = width / 2;
        int halfHeight = height / 2;
        
    	// Offset applies only to Near and Far; Center ignores it. Other alignment values leave
    	// left unchanged from the previous layout.
    	switch (hAlign) {
		case Center:
			rectResult.left = (int)(anchor.x - halfWidth);
			break;
		case Far:
			rectResult.left = (int)(anchor.x + offset);
			break;
		case Near:
			rectResult.left = (int)(anchor.x - width - offset);
			break;
		}
    	
    	switch (vAlign) {
		case Center:
			rectResult.top = (int)(anchor.y - halfHeight);
			break;
		case Far:
			rectResult.top = (int)(anchor.y + offset);
			break;
		case Near:
			rectResult.top = (int)(anchor.y - height - offset);
			break;
		}
    	
		// Right and bottom always follow from left, top and size, so the result stays exactly
		// width by height.
		rectResult.bottom = rectResult.top + height;
		rectResult.right = rectResult.left + width;
    }
}
