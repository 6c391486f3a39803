/*
 * A horizontal table-cell view that shows, from left to right, an image, a text label and a
 * non-clickable CheckBox. It is built from a table Style: the style's background image goes into
 * the image view, and its padding and background colour are applied to the row. A custom onMeasure
 * gives the label whatever width the spec leaves after the other parts.
 */
package com.almeza.common.table;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravera.ui.table.style.Style;
import com.almeza.common.R;

public class CheckBoxView extends LinearLayout {

	private CheckBox checkBox;
	private LinearLayout imageView;
	private TextView txtView;
	private LinearLayout linearLayout;

	public CheckBoxView(Context context, Style style, float scale, String value) {
		super(context);

		// Changes the font settings on the Style object passed in, not on a copy.
		style.getStyleFont().setAutoDimension(false);
		style.getStyleFont().setHyphenation(true);

		imageView = addImage(context, style.getStyleImageBG().getImage());
		// After this line the caller's Style no longer carries a background image.
		style.setStyleImageBG(null);

		txtView = new TextView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// The label takes the sizes of the measure specs. The parent's onMeasure passes it
				// the remaining width.
				setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
			}
		};
		txtView.setText(value);
		txtView.setPadding(txtView.getPaddingLeft(), txtView.getPaddingTop(), 10, txtView.getPaddingBottom());
		txtView.setGravity(Gravity.CENTER_VERTICAL);

		addView(imageView);
		addView(txtView);
		// The order of addView calls sets the left-to-right order: image, label, checkbox.
		linearLayout = addViews(context);
		addView(linearLayout);

		setVerticalGravity(Gravity.CENTER_VERTICAL);
		setHorizontalGravity(Gravity.LEFT);

		initStyle(style);
	}

	protected LinearLayout addImage(Context context, Bitmap bmp) {
		LinearLayout linearLayout = new LinearLayout(context);
		
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bmp);
		linearLayout.addView(imageView);
		linearLayout.setPadding(10,0,10,0);
		
		return linearLayout;
	}

	protected LinearLayout addViews(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		checkBox = new CheckBox(context);
		checkBox.setButtonDrawable(R.drawable.checkbox_table);
		checkBox.setPadding(0, 0, (int)getResources().getDimension(R.dimen.aq_padiing_for_checkbox), 0);
		// Taps do not toggle the box. Its state is set from outside through getCheckBox.
		checkBox.setClickable(false);
		linearLayout.addView(checkBox);
		return linearLayout;
	}

	private void initStyle(Style style) {
		if (style.getPadding() != null) {
			Style.Indent padding = style.getPadding();
			// The style's left padding is ignored and forced to 0.
			this.setPadding(0, padding.getTop(), padding.getRight(), padding.getBottom());
		}
		super.setBackgroundColor(style.getBackgroundColor());
	}

	public CheckBox getCheckBox() {		
		return checkBox;
	}
	
	public void setStyle(Style style) {
		initStyle(style);
	}

	public void setScale(float scale) {
	}

	public void setValue(String value) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Calling super first measures the children, so the checkbox wrapper and image widths are
		// available below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The label gets whatever remains of the spec's width after the checkbox, the padding and
		// the image.
		int widthCell = Math.max(0,
				MeasureSpec.getSize(widthMeasureSpec)
					- linearLayout.getMeasuredWidth()
					- (getPaddingLeft() + getPaddingRight())
					- imageView.getMeasuredWidth());

		// The bare size is used as a spec whose mode bits are zero, which means UNSPECIFIED. The
		// label's onMeasure reads only the size, so it still gets 220.
		txtView.measure(widthCell, heightMeasureSpec);

		// The height uses the taller of the label and the checkbox wrapper. The image height is
		// not included.
		setMeasuredDimension(getPaddingLeft() + getPaddingRight() 
				+ widthCell
                + linearLayout.getMeasuredWidth() 
                + imageView.getMeasuredWidth(),
                getPaddingTop() + getPaddingBottom()
                + Math.max(txtView.getMeasuredHeight(), linearLayout.getMeasuredHeight()));

	}
	
}
