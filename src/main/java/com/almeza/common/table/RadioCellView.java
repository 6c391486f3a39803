/*
 * Lays out a table cell as a row made of an optional image container, the cell text and a
 * non-clickable radio button. As in the indicator variant, the constructor strips the background
 * image from the Style before it creates the text. Here, though, the text gets a fixed 10 px left
 * padding and the image container pads only its left side. onMeasure fills the width the parent
 * offers, whatever the text measures.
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

public class RadioCellView extends LinearLayout {

	private View cellTextView;
	private LinearLayout linearLayout;
	private RadioButton radioButton;
	private int padding;

	public RadioCellView(Context context, Style style,
						 float scale, String value) {
		super(context);
		// Needs a non-null background image holder on the style; a null bitmap yields an empty
		// container with 10 px left padding.
		linearLayout = addImage(context, style.getStyleImageBG().getImage());
		style.setStyleImageBG(null);
		style.getStyleFont().setAutoDimension(false);
		style.getStyleFont().setHyphenation(true);
		cellTextView = new CellTextView(context, style, scale, value);
		// The 10 px left inset is fixed; the text keeps the other paddings CellTextView gave it.
		cellTextView.setPadding(10, cellTextView.getPaddingTop(), cellTextView.getPaddingRight(), cellTextView.getPaddingBottom());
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
		linearLayout.setPadding(10,0,0,0);
		return linearLayout;
	}

	protected RadioButton addViews(Context context) {
		RadioButton radioButton = new RadioButton(context);
		radioButton.setButtonDrawable(R.drawable.radiobutton_table);
		radioButton.setClickable(false);
		int size = context.getResources().getDimensionPixelSize(R.dimen.dp16);
		radioButton.setLayoutParams(new LayoutParams(size, size));
		radioButton.setBackgroundDrawable(null);

		// Set here and read in onMeasure, which counts it twice for the button's left and right
		// margins.
		padding = context.getResources().getDimensionPixelSize(R.dimen.dp10);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
		params.leftMargin = padding;
		params.rightMargin = padding;
		return radioButton;
	}

	private void initStyle(Style style) {
		if (style.getPadding() != null) {
			Style.Indent padding = style.getPadding();
			// Left padding is always 0, whatever the style's left indent.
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
		// Measures the children first so the button and image container widths are known below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int shiftX = getPaddingLeft() + getPaddingRight();

		// The available width is read through MeasureSpec.getSize. CellTextView reads its spec as a
		// plain width, so the text gets the remaining width with no mode bits.
		int widthCell = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - radioButton.getMeasuredWidth() - shiftX - linearLayout.getMeasuredWidth() - (padding*2));
		cellTextView.measure(MeasureSpec.makeMeasureSpec(widthCell, MeasureSpec.UNSPECIFIED), heightMeasureSpec);

		// The width is always built from widthCell, not from the text's measured width. With an
		// UNSPECIFIED spec of size 0, widthCell becomes 0 and the row is only padding, image,
		// button and margins wide.
		setMeasuredDimension(getPaddingLeft() + getPaddingRight() + widthCell + radioButton.getMeasuredWidth() + linearLayout.getMeasuredWidth() + (padding*2),
				getPaddingTop() + getPaddingBottom() + Math.max(cellTextView.getMeasuredHeight(), radioButton.getMeasuredHeight()));
	}

}
