/*
 * Draws a titled value box on a canvas at a stored position. drawOnCanvas measures the title and
 * the formatted value, sizes a filled, white-bordered rectangle around them, and shifts it to stay
 * inside the canvas clip before writing both lines. The other members hold the text, colours, font
 * size, position and flags that drawOnCanvas reads. SVGLayerView calls drawOnCanvas only when both
 * the visible and enabled flags are set. Title, titleColor and valueColor must be non-null before
 * drawing, since the code takes the title's length and parses both colours.
 */
package com.almeza.common.svg.entry.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.almeza.common.svg.util.NumberUtil;

public class MessageBox {

	public MessageBox(SVGLayerView layerView, float density) {
		// Title and value stay null with this constructor, so setTitle and setValue must run
		// before the box is drawn.
		this.density = density;
	}

    public MessageBox(SVGLayerView layerView, String title, String value, float density) {
        this.title = title;
        this.value = value;
        this.density = density;
    }

    private String title;
    private String value;
    private float x;
    private float y;
    private int backgroundColor;
    private String titleColor;
    private String valueColor;
    /**
     * Multiplied by density when drawing, so a size of 12 at density 2 gives 24-pixel text.
     */
    private float mFontSize;
    private boolean mrv;
    private int mrvRealYear;
    private String mCountryCode;
    
    /**
     * Padding between the box edge and the text, and half the gap between the two lines; both are
     * scaled by density when used.
     */
    private final int textMargin = 6;
    private final int textSpacing = 2;
    private final int borderColor = Color.WHITE;
    private float density;
    
    private boolean isVisible = false;
    private boolean isEnabled = false;
    
    public void drawOnCanvas(Canvas canvas) {
        
        Rect traceRectTitle = new Rect();
        Rect traceRectValue = new Rect();
        Rect traceRectDesc = new Rect();
        
        int[] swidhts = new int[2];
        
        Paint textPaintTitle = new Paint();
        textPaintTitle.setAntiAlias(true);
        textPaintTitle.setTextSize(mFontSize * density);
        textPaintTitle.setColor(Color.parseColor(titleColor));
        textPaintTitle.setStyle(Paint.Style.FILL);
        textPaintTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // getTextBounds measures from the baseline, so top is usually negative, which is why the
        // box top computed below lies above the translated origin.
        textPaintTitle.getTextBounds(title, 0, title.length(), traceRectTitle);
        swidhts[0] = traceRectTitle.width();
        
        Paint textPaintValue = new Paint();
        textPaintValue.setAntiAlias(true);
        textPaintValue.setTextSize(mFontSize * density);
        // Only this paint's text size matters for measuring; its colour is replaced with
        // valueColor before the value is drawn.
        textPaintValue.setColor(Color.parseColor(titleColor));
        textPaintValue.setStyle(Paint.Style.FILL);
      
        String outValue;
        // For a most-recent-value entry with a known real year, the year is appended in
        // parentheses after two spaces; a year of 0 means unknown and is left out.
        if (isMrv() && mrvRealYear != 0) {
            outValue =  NumberUtil.parseDoubleForRegionValue(value) + "  " + "(" + Integer.toString(mrvRealYear) + ")";
        } else {
            outValue = NumberUtil.parseDoubleForRegionValue(value);
        }

        textPaintValue.getTextBounds(outValue, 0, outValue.length(), traceRectValue);
        swidhts[1] = traceRectValue.width();
        
        Paint pBackgound = new Paint();
        pBackgound.setColor(backgroundColor);
        pBackgound.setStyle(Paint.Style.FILL);

        int maxW = NumberUtil.getMaxValue(swidhts);

        // Saved so the translation below can be undone at the end; without the restore, every
        // later draw on this canvas would be offset by (x, y).
        Matrix tmpMatrix = canvas.getMatrix();
        canvas.translate(x,y);

        // Box edges are relative to the translated origin; the right edge is maxW, taken from both
        // measured widths, plus the scaled margin.
        float l = traceRectTitle.left - (textMargin * density);
        float t = traceRectTitle.top - (textMargin * density);
        float r = maxW +  (textMargin * density);
        float b = traceRectTitle.bottom + (textSpacing * 2 * density) + traceRectValue.height() + traceRectDesc.height() + (textMargin * density);

        // Read after the translate, so the clip bounds are in the same coordinates as the box.
        float clipLeft = canvas.getClipBounds().left;
        float clipTop = canvas.getClipBounds().top;
        float clipRight = canvas.getClipBounds().right;
        float clipBottom = canvas.getClipBounds().bottom;

        // shift the box back inside the clip bounds
        if (r > clipRight) {
            // Example: r of 120 against a clip right of 100 gives a ledge of 22, moving both edges
            // left so r becomes 98, two pixels inside. The left check runs after the right one, so
            // a box wider than the clip ends up aligned to the left side; bottom and top follow
            // the same order.
            float ledge = r - clipRight + 2;
            r -= ledge;
            l -= ledge;
        }
        if (l < clipLeft) {
            float ledge = clipLeft - l + 2;
            r += ledge;
            l += ledge;
        }
        if (b > clipBottom) {
            float ledge = b - clipBottom + 2;
            b -= ledge;
            t -= ledge;
        }
        if (t < clipTop) {
            float ledge = clipTop - t + 2;
            t += ledge;
            b += ledge;
        }

        canvas.drawRect(new RectF(l, t, r, b), pBackgound);
  
        // The same paint is reused for the border, so the fill has to be drawn first.
        pBackgound.setColor(borderColor);
        pBackgound.setStyle(Paint.Style.STROKE);
        
        canvas.drawRect(new RectF(l, t, r, b), pBackgound);
        
        // The title baseline sits one title height below the padded top edge.
        canvas.drawText(
            title, 
            l + (textMargin * density), 
            t + (textMargin * density) + traceRectTitle.height(), 
            textPaintTitle
        );
        
        textPaintValue.setColor(Color.parseColor(valueColor));
        // The value baseline sits a further value height plus twice the scaled spacing below the
        // title baseline.
        canvas.drawText(       
            outValue,
            l + (textMargin * density), 
            t + (textMargin * density) + traceRectTitle.height() + traceRectValue.height() + (textSpacing * 2 * density), 
            textPaintValue
        );
        
        canvas.setMatrix(tmpMatrix);
    }
    
	public void setVisible(boolean visible) {
		isVisible = visible;
	}

	public boolean isVisible() {
		return isVisible;
	}
	
	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String titleCode) {
        this.mCountryCode = titleCode;
    }


    public String getValue() {
		return value;
	}

	/**
	 * Sets the value together with its most-recent-value flag and real year, which drawOnCanvas
	 * reads together.
	 */
	public void setValue(String value, boolean isMRV, int MRVRealYear) {
        this.mrvRealYear = MRVRealYear;
        this.mrv = isMRV;
		this.value = value;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getValueColor() {
		return valueColor;
	}

	public void setValueColor(String valueColor) {
		this.valueColor = valueColor;
	}
	
	public float getFontSize() {
		return mFontSize;
	}

	public void setFontSize(float fontSize) {
		this.mFontSize = fontSize;
	}

    public boolean isMrv() {
        return mrv;
    }

    public void setMrv(boolean mrv) {
        this.mrv = mrv;
    }

    public int getMrvRealYear() {
        return mrvRealYear;
    }

    public void setMrvRealYear(int mrvRealYear) {
        this.mrvRealYear = mrvRealYear;
    }
}
