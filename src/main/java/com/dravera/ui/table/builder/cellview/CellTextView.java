/*
 * Text cell view that measures and draws a styled string, optionally wrapped into several lines.
 * onMeasure computes the text block height _tHeight and, when wrapping, fills _text through
 * calcCountLine. drawText later reads both, so drawing depends on a prior measure pass. Wrapping
 * breaks on spaces and, when auto-dimension is off, also splits words wider than the cell
 * character by character.
 */
package com.dravera.ui.table.builder.cellview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.dravera.ui.table.style.Style;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CellTextView extends CellView {
	/**
	 * Lines from the last wrap. Cleared at the start of each calcCountLine, and left empty if no
	 * wrap was computed.
	 */
	private ArrayList<String> _text = new ArrayList<String>();
	private float _tHeight = 0F;
	/**
	 * Width of the widest word that overflowed before any word had fitted on a line. The
	 * auto-dimension wrapping case uses it as the text width.
	 */
	private int _maxWidthFirstWD = 0;

	public CellTextView(Context context, Style style, float scale, String value) {
		super(context, style, scale, value);
	}

	/**
	 * Four cases. Auto-dimension with hyphenation takes height from the wrapped lines and width
	 * from _maxWidthFirstWD. Fixed size with hyphenation wraps to the given width minus an image
	 * delta. Both non-hyphenated cases take width from the full one-line text and keep the
	 * incoming height. The final width is never below widthMeasureSpec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		int height = heightMeasureSpec;
		final TextPaint tp = getTextPaint();
		// Default single-line height from the font metrics.
		_tHeight = -tp.ascent() + tp.descent();
		Style.StyleFont sf = getStyle().getStyleFont();
		if (sf.getAutoDimension()) {
			if (sf.getHyphenation()) {
				_tHeight = calcTextHeight(widthMeasureSpec) + 1;
				height = (int) (_tHeight + getPaddingTop() + getPaddingBottom());
				width = _maxWidthFirstWD + getPaddingLeft() + getPaddingRight();

			} else {
				width = (int) (calcTextWidht() + getPaddingLeft() + getPaddingRight());
			}
		} else {
			if (sf.getHyphenation()) {
				int imageDelta = 0;
				try {
					Style.StyleImageBG sImage = style.getStyleImageBG();
					if (sImage.getHAlign() == Style.HorizontalAlign.RIGHT) {
						imageDelta = heightMeasureSpec;
					}
				} catch (NullPointerException e) {
					imageDelta = 0;
				}
				_tHeight = calcTextHeight(widthMeasureSpec - imageDelta) + 1;
				height = (int) (_tHeight + getPaddingTop() + getPaddingBottom());
			} else {
				width = (int) (calcTextWidht() + getPaddingLeft() + getPaddingRight());
			}
		}

		setMeasuredDimension(Math.max(width, widthMeasureSpec), height);
	}

	/**
	 * Example: size 10, line spacing 14, scale 1 and 3 lines give -(14 - 10) + 14 * 3 = 38. A
	 * single line keeps the font-metric height.
	 */
	private float calcTextHeight(int widthCell) {
		final TextPaint tp = getTextPaint();
		float height = -tp.ascent() + tp.descent();
		Style style = getStyle();
		if (style.getStyleFont().getHyphenation()) {
			int countLine = calcCountLine(widthCell);
			if (countLine > 1) { // text more one lines
				// calculate shift for first lines (default lines - 1.4, first line - 1.0)
				height = -(style.getStyleFont().getLineSpacing() - style.getStyleFont().getSize()) * getScale();
				// get height = (multiplier of default lines spacing) * (count lines) * (shift)
				height += style.getStyleFont().getLineSpacing() * countLine * getScale();
			}
		}
		return height;
	}

	private float calcTextWidht() {
		final TextPaint tp = getTextPaint();
		return tp.measureText(getValue());
	}

	private int calcWordWidht(String s) {
		final TextPaint tp = getTextPaint();
		return (int) tp.measureText(s);
	}

	/**
	 * If the whole string fits, it becomes the only line. Otherwise tokens are joined with spaces
	 * until adding one, plus the horizontal padding, overflows; then the line is stored and a new
	 * one starts. The result is at least 1.
	 */
	private int calcCountLine(int widthCell) {
		final TextPaint tp = getTextPaint();
		float areaWDText = 0;
		_text.clear();
		areaWDText = tp.measureText(getValue());

		if (areaWDText <= widthCell) {
			_text.add(getValue());
			return 1;
		}

		int res = 0;
		StringTokenizer token = new StringTokenizer(getValue(), " ");
		StringBuilder line = new StringBuilder();
		int countWord = 0;
		while (token.hasMoreTokens()) {
			String tmp = token.nextToken();
			Style.StyleFont styleFont = getStyle().getStyleFont();
			if (!styleFont.getAutoDimension() && styleFont.getHyphenation()) {
				int wordWidth = calcWordWidht(tmp);
				// Before a word is appended, the current line is flushed if the word plus the line
				// (measured without a joining space) exceeds the cell.
				if (!(line.toString().length() == 0 || line.toString().equals(" "))) {
					int previousWordWidth = calcWordWidht(line.toString());
					if (wordWidth + previousWordWidth > widthCell) {
						++res;
						_text.add(line.toString());
						line = new StringBuilder();
					}

				}

				// A word wider than the cell is cut by characters. With 12 px characters and width
				// 50, "abcdefg" yields the line "abcd" (48 px), and "efg" starts the next line.
				if (wordWidth > widthCell) {
					char[] wordCharArray = tmp.toCharArray();
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < wordCharArray.length; ++i) {
						if (calcWordWidht(sb.toString() + wordCharArray[i]) > widthCell) {
							++res;
							_text.add(sb.toString());
							sb = new StringBuilder();
						}
						sb.append(wordCharArray[i]);
					}
					if ((sb.length() > 0) && (!sb.toString().equals(" "))) {
						line.append(sb.toString());
					}
					// Skips the general branch so the split remainder is not appended a second
					// time.
					continue;
				}
			}
			// The horizontal padding is added to the measured text width.
			int lineWidth = calcWordWidht(line.toString() + tmp) + getPaddingLeft() + getPaddingRight();
			if (lineWidth > widthCell) {
				if (line.toString().length() > 0 && !line.toString().equals(" ")) {
					++res;
					_text.add(line.toString());
				}
				line = new StringBuilder();
				line.append(tmp);
				if (countWord == 0) {
					_maxWidthFirstWD = Math.max(_maxWidthFirstWD, (int) tp.measureText(tmp));
				}
			} else {
				if (line.length() != 0) {
					line.append(" ");
				}
				++countWord;
				line.append(tmp);
			}
		}
		if (line.length() > 0) {
			++res;
			_text.add(line.toString());
		}
		// A value of only spaces produces no tokens but still counts as one line.
		if (res == 0) {
			res = 1;
		}
		return res;
	}

	/**
	 * The baseline is placed by the vertical alignment: MIDDLE centres the text block and clamps
	 * it inside the bottom, TOP puts it _tHeight below the top padding, and any other value puts
	 * it above the bottom padding. Then the font's bottom metric is subtracted.
	 */
	protected void drawText(Canvas canvas) {
		final TextPaint tp = getTextPaint();
		Style.StyleFont sFont = super.getStyle().getStyleFont();

		float posX = 0;
		float posY = getHeight();

		// Position of vertical align
		if (sFont.getVAlign() == Style.VerticalAlign.MIDDLE) {
			final float tmpPos = (getHeight() + _tHeight + getPaddingTop() - getPaddingBottom()) / 2;
			if (tmpPos > getHeight() + getPaddingTop()) {
				posY = getHeight() + getPaddingBottom();
			} else {
				posY = tmpPos;
			}
		} else if (sFont.getVAlign() == Style.VerticalAlign.TOP) {
			posY = _tHeight + getPaddingTop();
		} else {
			posY -= getPaddingBottom();
		}

		// correct text position
		posY -= tp.getFontMetrics().bottom - 1.5;

		if (_text.size() > 0) {
			int count = _text.size() - 1;
			// Lines are stacked upward from the baseline: the first of n lines sits (n - 1) *
			// lineSpacing * scale above it, and the last sits on it.
			for (final String str : _text) {
				float tWidth = tp.measureText(str);
				posX = calcPosX(tWidth, sFont);
				float posY2 = posY - sFont.getLineSpacing() * count * getScale();
				canvas.drawText(str, posX, posY2, tp);
				--count;
			}
		} else {
			float tWidth = tp.measureText(getValue());
			posX = calcPosX(tWidth, sFont);
			canvas.drawText(getValue(), posX, posY, tp);
		}
	}

	/**
	 * CENTER centres within the paddings, but if the text is too wide it falls back to an x equal
	 * to the right padding. RIGHT aligns to the right padding, and any other value aligns to the
	 * left padding.
	 */
	private float calcPosX(float tWidth, Style.StyleFont sFont) {
		float posX = 0;
		if (sFont.getHAlign() == Paint.Align.CENTER) {
			final float tmpPos = (getWidth() - tWidth + getPaddingLeft() - getPaddingRight()) / 2;
			if (tmpPos > getPaddingLeft()) {
				posX = tmpPos;
			} else {
				posX += getPaddingRight();
			}
		} else if (sFont.getHAlign() == Paint.Align.RIGHT) {
			posX = getWidth() - tWidth - getPaddingRight();
		} else {
			posX += getPaddingLeft();
		}
		return posX;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
