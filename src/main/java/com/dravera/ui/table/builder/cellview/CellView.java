/*
 * Base cell view holding a Style, a scale, a string value and a TextPaint built from the style's
 * font. initStyleCell recreates the paint and applies color, typeface, scaled size and scaled
 * padding. The constructor, setStyle and setStyleScale run it, while setScale only redoes the font
 * size and padding. onDraw paints the background through CellViewUtil, then the subclass's
 * drawText. Font setup writes defaults back into the style object.
 */
package com.dravera.ui.table.builder.cellview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

import com.dravera.ui.table.style.Style;

public abstract class CellView extends View {
	protected Style style;
	private String value;
	private float scale;
	private TextPaint textPaint;

	public CellView(Context context, Style style, float scale, String value) {
		super(context);
		this.style = style;
		this.scale = scale;
		this.value = value;
		initStyleCell();
	}

	public void setStyle(Style style) {
		this.style = style;
		initStyleCell();
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 
	 * @param scale
	 * 
	 *            Method for set scale. All style and string view in cell scales
	 *            by this parameter. This method recalculate old values
	 */
	public void setScale(float scale) {
		this.scale = scale;
		initFontSize();
		initPadding();
	}

	public void setStyleScale(Style style, float scale) {
		this.scale = scale;
		this.style = style;
		initStyleCell();
	}

	public Style getStyle() {
		return style;
	}

	public float getScale() {
		return scale;
	}

	public String getValue() {
		return value;
	}

	protected TextPaint getTextPaint() {
		return textPaint;
	}

	protected abstract void drawText(Canvas canvas);

	protected void drawImageBG(Canvas canvas) {
		CellViewUtil.drawColorImageBG(canvas, style, getWidth(), getHeight(), scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawImageBG(canvas);
		drawText(canvas);
	}

	/**
	 * Method initialise internal padding
	 */
	protected void initPadding() {
		if (style.getPadding() != null) {
			Style.Indent p = style.getPadding();
			int l = (int) (p.getLeft() * scale);
			int t = (int) (p.getTop() * scale);
			int r = (int) (p.getRight() * scale);
			int b = (int) (p.getBottom() * scale);

			this.setPadding(l, t, r, b);
		}
	}

	/**
	 * Method initialise style for cell
	 */
	private void initStyleCell() {
		// A fresh paint each time, so settings from an earlier style do not carry over.
		textPaint = new TextPaint();
		initStyleFont();
		initPadding();
	}

	/**
	 * Method initialise style for Font Actual Font Size = Font size * scale
	 */
	private void initStyleFont() {
		Style.StyleFont sFont = this.style.getStyleFont();
		this.textPaint.setColor(sFont.getColor());
		this.textPaint.setTypeface(sFont.getFont());

		initFontSize();
		this.textPaint.setAntiAlias(true);
	}

	/**
	 * With size 12 and no line spacing set, spacing becomes (int)16.8 = 16, and at scale 2 the
	 * paint size is 24. A null or non-positive size is replaced in the style by the paint's
	 * current size.
	 */
	private void initFontSize() {
		float size;
		Style.StyleFont sFont = this.style.getStyleFont();
		if (sFont.getSize() != null && sFont.getSize() > 0) {
			size = (float) sFont.getSize();
		} else {
			size = this.textPaint.getTextSize();
			sFont.setSize((int) size);
		}
		// Only filled when unset, so later scale changes keep the stored spacing unscaled and
		// multiply it at use.
		if (sFont.getLineSpacing() == null) {
			sFont.setLineSpacing((int) (1.4f * size));
		}
		size = size * this.scale;
		this.textPaint.setTextSize(size);
	}
}
