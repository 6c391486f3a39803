/*
 * Cell view that puts a help image button to the left of the cell text in a horizontal
 * LinearLayout. Style padding and background go on this outer layout, while the inner text view
 * only draws text and skips style padding. The help icon is loaded once into a static bitmap and
 * rescaled to the text view's scale on each measure. Measuring gives the text whatever width
 * remains after the button area, the paddings and a scaled gap.
 */
package com.dravera.ui.table.builder.cellview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dravera.ui.table.style.Style;

public class CellTextButtonView extends LinearLayout {

	private LinearLayout ll;
	private CustomCellTextView txtView;
	private View buttons[];
	
	/**
	 * GAP1 is the unscaled right padding of the button area, and onMeasure also takes it, scaled,
	 * off the text width. GAP2 is the text view's right padding.
	 */
	private final static int GAP1 = 15;
	private final static int GAP2 = 5;

	/**
	 * Order matters: setStyleScale runs last because it needs both the text view, for its scale,
	 * and buttons[0], to rescale the icon.
	 */
	public CellTextButtonView(Context context, Style style, float scale, String value) {
		super(context);
		txtView = new CustomCellTextView(context, style, scale, value);
		txtView.setPadding(0, 0, GAP2, 0);
		setVerticalGravity(Gravity.CENTER_VERTICAL);
		setHorizontalGravity(Gravity.LEFT);
		// The button area is added before the text, so it sits on the left.
		ll = createLayoutButton(context);
		addView(ll);
		addView(txtView);
		setStyleScale(style, scale);
	}

	/**
	 * Reads the scale from the text view, so that view's scale must already be set. For example,
	 * left padding 4 at scale 1.5 becomes 6 px.
	 */
	private void initStyle(Style style) {
		if (style.getPadding() != null) {
			Style.Indent p = style.getPadding();
			float scale = txtView.getScale();
			int l = (int) (p.getLeft() * scale);
			int t = (int) (p.getTop() * scale);
			int r = (int) (p.getRight() * scale);
			int b = (int) (p.getBottom() * scale);

			this.setPadding(l, t, r, b);
		}
		this.setBackgroundColor(style.getBackgroundColor());
	}
	/**
	 * HELP is static, so every instance shares one loaded icon, and scale returns null until
	 * getInstanceHelp has loaded it.
	 */
	private static class ButtonImage
	{
		private static Bitmap HELP;
		public static Bitmap scale(float scale) {
			if(HELP==null)
				return null;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			// Makes a new bitmap scaled by the matrix, so a 20x20 icon at scale 1.5 becomes 30x30.
			return Bitmap.createBitmap(HELP,0,0,HELP.getWidth(),HELP.getHeight(),matrix,true);
		}
		public static Bitmap getInstanceHelp(CellTextButtonView cs) {
			if (HELP == null)
				HELP = CellViewUtil.getIconBitmap(cs.getClass(), "/com/dravera/ui/table/icon/help.png");
			return HELP;
		}
	}

	/**
	 * Exactly one button is created, tagged ButtonName.HELP. It starts visible and not clickable,
	 * and the builder then sets both from the cell.
	 */
	protected LinearLayout createLayoutButton(Context context) {
		buttons = new ImageButton[1];
		LinearLayout lnl = new LinearLayout(context);
		ImageButton btnHelp = new ImageButton(context);
		Drawable img = new BitmapDrawable(ButtonImage
				.getInstanceHelp(this));
		btnHelp.setBackgroundDrawable(img);
		btnHelp.setTag(ButtonName.HELP);
		buttons[0] = btnHelp;
		btnHelp.setVisibility(VISIBLE);
		btnHelp.setClickable(false);
		lnl.addView(btnHelp);
		
		lnl.setPadding(0, 0, GAP1, 0);
		return lnl;
	}
	
	public View[] getButtons() {
		return buttons;
	}

	public String getValue() {
		return txtView.getValue();
	}

	public void setStyle(Style style) {
		txtView.setStyle(style);
		initStyle(style);
	}
	
	public void setScale(float scale) {
		txtView.setScale(scale);
		scaleButton();
	}

	public void setValue(String value) {
		txtView.setValue(value);
	}

	public void setStyleScale(Style style, float scale) {
		txtView.setStyleScale(style, scale);
		initStyle(style);
		scaleButton();
	}
	/**
	 * Replaces the button background with the icon scaled to the text view's current scale, and it
	 * runs on every onMeasure.
	 */
	private void scaleButton() {
		ImageButton btn = ((ImageButton) buttons[0]);
		btn
				.setBackgroundDrawable(new BitmapDrawable(ButtonImage
						.scale(txtView.getScale())));
	}
	/**
	 * Example: width 300, button area 45 and padding 10 leave 245, and at scale 1.5 the text gets
	 * (int)(245 - 22.5) = 222. Measured height is the paddings plus the taller of the text and the
	 * button area.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		scaleButton();
		ll.measure(widthMeasureSpec, heightMeasureSpec);
		int shiftX = getPaddingLeft() + getPaddingRight();
		int widthCell = MeasureSpec.getSize(widthMeasureSpec) - ll.getMeasuredWidth() - shiftX;
		txtView.measure((int)(widthCell-GAP1*txtView.getScale()), heightMeasureSpec);

		setMeasuredDimension(getPaddingLeft() + getPaddingRight()
				+ txtView.getMeasuredWidth() + ll.getMeasuredWidth(),
				getPaddingTop() + getPaddingBottom()
						+ Math.max(txtView.getMeasuredHeight(), ll.getMeasuredHeight()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The background color and image are drawn by this outer view across its full size, using
		// the text view's style, because the inner view's onDraw skips them.
		super.onDraw(canvas);
		CellViewUtil.drawColorImageBG(canvas, txtView.getStyle(), getWidth(), getHeight(), txtView.getScale());
	}

	/**
	 * Draws only text and ignores style padding, so style padding is applied once, on the outer
	 * layout, and the GAP2 right padding set in the constructor is kept.
	 */
	private class CustomCellTextView extends CellTextView {
		public CustomCellTextView(Context context, Style style, float scale, String value) {
			super(context, style, scale, value);
		}
		protected void onDraw(Canvas canvas) {
			drawText(canvas);
		}
		protected void initPadding() {
		}
	}
	
	/**
	 * The names become click event data. Only HELP gets a button here.
	 */
	public enum ButtonName {HELP, DIAGRAM }
}
