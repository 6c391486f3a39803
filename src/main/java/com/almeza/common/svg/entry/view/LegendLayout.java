/*
 * Custom ViewGroup that places legend items in wrapping rows or one per line, reading spacing,
 * gravity and orientation from XML attributes. onMeasure measures each visible child and tracks
 * the tallest line. For horizontal flow it also records a centring margin for each row in
 * mMarginStrokes. onLayout repeats the same wrapping walk and reads those margins when gravity is
 * CENTER, so the wrap tests in both passes must stay identical.
 */
package com.almeza.common.svg.entry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.almeza.common.R;

import java.util.ArrayList;
import java.util.List;

public class LegendLayout extends ViewGroup {
	/**
	 * Tallest child height plus vertical spacing; every row is placed at this one height. It is
	 * only ever raised, across all measure passes.
	 */
	private int mLineHeight;
	/**
	 * Running maximum of left padding plus child width plus horizontal spacing.
	 */
	private int mChildLength;

	private float mHorizontalSpacing;
	private float mVerticalSpacing;

	private int mGravity;
	private int mOrientation;

	/**
	 * Holds one entry per horizontal row: half the width left over after that row's items, used as
	 * the left shift when gravity is CENTER.
	 */
	private List<Integer> mMarginStrokes = new ArrayList<>();

	public LegendLayout(Context context, AttributeSet attributes) {
		super(context, attributes);
		init(attributes);
	}

	public LegendLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		mLineHeight = 0;
		mChildLength = 0;
		mOrientation = 0;
		mGravity = Gravity.LEFT;
		mHorizontalSpacing = 0;
		mVerticalSpacing = 0;
	}

	/**
	 * The attribute defaults match the plain constructor: zero spacing, LEFT gravity, and
	 * orientation 0, which equals LinearLayout.HORIZONTAL.
	 */
	private void init(AttributeSet attributes) {
		mLineHeight = 0;
		mChildLength = 0;

		TypedArray a = getContext().obtainStyledAttributes(attributes, R.styleable.LegendLayout);
		mHorizontalSpacing = a.getDimension(R.styleable.LegendLayout_horizontalSpacing, 0);
		mVerticalSpacing = a.getDimension(R.styleable.LegendLayout_verticalSpacing, 0);
		mGravity = a.getInt(R.styleable.LegendLayout_gravity, Gravity.LEFT);
		mOrientation = a.getInt(R.styleable.LegendLayout_orientation, 0);

		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wrapping is measured against the width, so it must be bounded.
		assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

		int targetWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int targetHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

		int width = targetWidth;
		int count = getChildCount();
		int xpos = getPaddingLeft();
		int ypos = getPaddingTop();

		int strokeNumber = 0;
		int lines = 0;
		// centering margin per line, rebuilt on every measure pass
		mMarginStrokes.clear();
		mMarginStrokes.add(0);

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {


					child.measure(
						MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.AT_MOST));

				int childw = child.getMeasuredWidth();
				int childh = child.getMeasuredHeight();

				mLineHeight = Math.max(mLineHeight, ((int) mVerticalSpacing + childh));
				mChildLength = Math.max(mChildLength, getPaddingLeft() + childw + ((int) mHorizontalSpacing));
				if (mOrientation == LinearLayout.HORIZONTAL) {
					// A new row starts when the next item would pass the width. Example: width
					// 300, left padding 0, spacing 10, items 120 wide. The first item ends at 130
					// (margin 85) and the second at 260 (margin 20). The third would reach 390, so
					// row 1 opens with 20, then resets to 85 once the item is placed.
					if ((xpos + childw + mHorizontalSpacing) > width) {
						mMarginStrokes.add(++strokeNumber, (width - xpos) / 2);
						xpos = getPaddingLeft();
						lines++;
					}
					xpos += childw + mHorizontalSpacing;
					mMarginStrokes.set(strokeNumber, (width - xpos) / 2);
				} else if (mOrientation == LinearLayout.VERTICAL) {
					xpos = getPaddingLeft();
					lines++;
				}
			}
		}

		// lines counts wraps when horizontal and children when vertical; one more mLineHeight is
		// added below for the last row.
		ypos = getPaddingTop() + lines * mLineHeight;

		// Set measured dimensions
		int finalWidth = width + getPaddingLeft() + getPaddingRight();
		int finalHight;
		int contentHeight = ypos + mLineHeight + getPaddingBottom();
		int specHeight = targetHeight + getPaddingTop() + getPaddingBottom();
		// UNSPECIFIED takes the content height, AT_MOST the smaller of content and spec height,
		// and EXACTLY the spec height. For example, content of 200 under AT_MOST 150 gives 150.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			finalHight = contentHeight;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			if (contentHeight < specHeight) {
				finalHight = contentHeight;
			} else {
				finalHight = specHeight;
			}
		} else finalHight = specHeight;

		setMeasuredDimension(finalWidth, finalHight);
	}

	/**
	 * Carries fixed horizontal and vertical spacing values, with a width and height of 0.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public final int horizontal_spacing;
		public final int vertical_spacing;

		/**
		 * Constructs a new LegendLayout.LayoutParams.
		 *
		 * @param horizontal_spacing
		 * Pixels between items, horizontally
		 * @param vertical_spacing
		 * Pixels between items, vertically
		 */
		public LayoutParams(int horizontal_spacing, int vertical_spacing) {
			super(0, 0);
			this.horizontal_spacing = horizontal_spacing;
			this.vertical_spacing = vertical_spacing;
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(10,10);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Only this class's own LayoutParams pass the check.
		return p instanceof LegendLayout.LayoutParams;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		// Wrap test uses the padded width, like onMeasure, so rows wrap as measured.
		final int width = r - l - getPaddingLeft() - getPaddingRight();
		int xpos = getPaddingLeft();
		int ypos = getPaddingTop();

		int strokeNumber = 0;

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final int childw = child.getMeasuredWidth();
				final int childh = child.getMeasuredHeight();

				if (mOrientation == LinearLayout.HORIZONTAL) {
					// Uses the same wrap test as onMeasure, so strokeNumber matches the row index
					// whose margin onMeasure stored.
					if ((xpos + childw + mHorizontalSpacing) > width) {
						xpos = getPaddingLeft();
						++strokeNumber;
						ypos += mLineHeight;
					}

					switch (mGravity) {
						case Gravity.CENTER:
							// Shifts each item right by its row's stored margin, using the same
							// vertical spacing offset as the other branches.
							int offset = (int) (mVerticalSpacing);
							child.layout(xpos + mMarginStrokes.get(strokeNumber), ypos + offset,
									xpos + mMarginStrokes.get(strokeNumber) + childw, ypos + offset + childh);
							break;
						case Gravity.LEFT:
							child.layout(xpos, ypos + ((int) mVerticalSpacing),
									xpos + childw, ypos + ((int) mVerticalSpacing) + childh);
							break;
						default:
							child.layout(xpos, ypos + ((int) mVerticalSpacing),
									xpos + childw, ypos + ((int) mVerticalSpacing) + childh);
							break;
					}

					xpos += childw + mHorizontalSpacing;
				} else if (mOrientation == LinearLayout.VERTICAL){
					xpos = getPaddingLeft();
					// ypos advances before the child is placed, so the first child sits one
					// mLineHeight below the top padding.
					ypos += mLineHeight;
					switch (mGravity) {
						case Gravity.CENTER:
							// Vertical centring places each child in the middle of the padded width.
							int centre = (width - childw) / 2;
							child.layout(xpos + centre, ypos + ((int) mVerticalSpacing),
									xpos + centre + childw, ypos + ((int) mVerticalSpacing) + childh);
							break;
						case Gravity.LEFT:
							child.layout(xpos, ypos + ((int) mVerticalSpacing),
									xpos + childw, ypos + ((int) mVerticalSpacing) + childh);
							break;
						default:
							child.layout(xpos, ypos + ((int) mVerticalSpacing),
									xpos + childw, ypos + ((int) mVerticalSpacing) + childh);
							break;
					}
				}
			}
		}
	}
}
