/*
 * Builds one table cell as a horizontal row: a padded container that holds the style's background
 * bitmap when there is one, a CellTextView with the cell text, and a non-clickable radio button.
 * The constructor takes the bitmap out of the Style before the text view is built. initStyle then
 * applies the style's padding and background colour to the row. onMeasure gives the text whatever
 * width the image container, the button and its margins leave.
 */
package com.almeza.common.table;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dravera.ui.table.builder.cellview.CellTextView;
import com.dravera.ui.table.style.Style;
import com.almeza.common.R;

public class IndicatorRadioCellView extends LinearLayout {

	private View cellTextView;
	private LinearLayout linearLayout;
	private RadioButton radioButton;
	private int padding;

	public IndicatorRadioCellView(Context context, Style style,
			float scale, String value) {
		super(context);
		// Throws NullPointerException if the style has no background image holder; a null bitmap
		// gives an empty container with 10 px padding on each side.
		linearLayout = addImage(context, style.getStyleImageBG().getImage());
		// Modifies the passed Style: with the image cleared, the CellTextView built below does not
		// draw it a second time.
		style.setStyleImageBG(null);
		style.getStyleFont().setAutoDimension(false);
		style.getStyleFont().setHyphenation(true);
		cellTextView = new CellTextView(context, style, scale, value);
		cellTextView.setPadding(cellTextView.getPaddingLeft(), cellTextView.getPaddingTop(), cellTextView.getPaddingRight(), cellTextView.getPaddingBottom());
		radioButton = addViews(context);
		addView(linearLayout);
		addView(cellTextView);
		addView(radioButton);
		setVerticalGravity(Gravity.CENTER_VERTICAL);
		setHorizontalGravity(Gravity.LEFT);
		initStyle(style);
	}

	protected LinearLayout addImage(Context context, Bitmap bmp) {
		LinearLayout linearLayout = new LinearLayout(context);
		if(bmp != null) {
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(bmp);
			linearLayout.addView(imageView);
		}
		linearLayout.setPadding(10,0,10,0);
		return linearLayout;
	}

	protected RadioButton addViews(Context context) {
		RadioButton radioButton = new RadioButton(context);
		radioButton.setButtonDrawable(R.drawable.radiobutton_table);
		// Taps are not taken by the button; its checked state is set by the view builder through
		// getRadioButton.
		radioButton.setClickable(false);
		int size = context.getResources().getDimensionPixelSize(R.dimen.dp16);
		radioButton.setLayoutParams(new LayoutParams(size, size));
		radioButton.setBackgroundDrawable(null);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
		padding = context.getResources().getDimensionPixelSize(R.dimen.dp10);
		// These two margins are the padding*2 term that onMeasure subtracts from the width and
		// adds back.
		params.leftMargin = padding;
		params.rightMargin = padding;
		return radioButton;
	}

	private void initStyle(Style style) {
		if (style.getPadding() != null) {
			Style.Indent padding = style.getPadding();
			// The style's left indent is ignored; the row's left padding is always 0.
			setPadding(0, padding.getTop(), padding.getRight(), padding.getBottom());
		}
		setBackgroundColor(style.getBackgroundColor());
	}

	public RadioButton getRadioButton() {
		return radioButton;
	}

	public void setStyle(Style style) {
		initStyle(style);
	}

	public void setScale(float scale) {
	}

	public void setValue(String value) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
							 int heightMeasureSpec) {
		// Runs first so the radio button and image container have measured widths for the
		// subtraction below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int shiftX = getPaddingLeft() + getPaddingRight();

		// The width spec is unpacked with MeasureSpec; the text gets the remaining width in the
		// parent's mode.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// For example, a 400 px spec with a 24 px button, 8 px right padding, a 20 px image
		// container and 15 px margins leaves 400-24-8-20-30 = 318 px for the text; max keeps it at
		// 0 when those parts are wider than the spec.
		int widthCell = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - radioButton.getMeasuredWidth() - shiftX - linearLayout.getMeasuredWidth() - (padding*2));
		cellTextView.measure(MeasureSpec.makeMeasureSpec(widthCell, widthMode), heightMeasureSpec);
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			widthCell = cellTextView.getMeasuredWidth();
		}

		setMeasuredDimension(getPaddingLeft() + getPaddingRight() + widthCell + radioButton.getMeasuredWidth() + linearLayout.getMeasuredWidth() + (padding*2),
				getPaddingTop() + getPaddingBottom() + Math.max(cellTextView.getMeasuredHeight(), radioButton.getMeasuredHeight()));
	}

}
