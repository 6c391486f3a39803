/*
 * Shows, positions and hides one help window that lives in the host activity's layout, together
 * with a cover view behind it. Every instance looks up the cover, the window and the close button
 * by id, so all instances in one activity drive the same views. showPopup makes them visible and
 * lets the subclass's writeContent or the no-data text fill the content. It then waits for the
 * next layout pass to place the window and its arrow beside the anchor view. The close button and
 * the static dissmiss hide everything and clear MetadataManager.
 */
package com.almeza.common.window;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almeza.common.BasicActivity;
import com.almeza.common.R;
import com.almeza.common.util.MetadataManager;

/**
 * Help Window - bocadillo
 * 
 */
public abstract class HelpWindow extends BasicActivity{	
	
	/**
	 * BOTTOM puts the window's top at the anchor's top and centres it on the anchor's x, clamped
	 * to the cover. RIGHT puts it past the anchor's right edge and clamps it to the decor height.
	 */
	public static enum Align {BOTTOM, RIGHT};
	
	/**
	 * Recomputed in each showPopup as whether the content scroll view had no children. Only the
	 * RIGHT layout reads it, adding half the anchor height to the arrow offset on later shows.
	 */
	private boolean isFirstShow = true;
	protected Context context;
	private View viewParent;
	
	/**
	 * Found by id in the activity, so these views are shared by every HelpWindow there and are
	 * repositioned on each show.
	 */
	private View pop;
	private ViewGroup cover;
	
	private Align align;
	private float scale = 1f;

	public HelpWindow(View viewParent) {
		context = viewParent.getContext();		
		cover = (ViewGroup)((Activity)context).findViewById(R.id.layout_cover);	
		this.viewParent = viewParent;
		pop = ((Activity)context).findViewById(R.id.help_view_window);
		
		align = Align.BOTTOM;
			
		ImageButton close = (ImageButton)((Activity)context).findViewById(R.id.hw_close_btn);
		close.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				hwCloseClick(v);					
			}
		});		
	}

	/**
	 * Hides the cover and moves the window back to the hide margin at wrap-content size. INVISIBLE
	 * keeps its layout slot but draws nothing. Last, MetadataManager is cleared.
	 */
	private void hwCloseClick(View view) {
		cover.setVisibility(View.GONE);		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = (int)context.getResources().getDimension(R.dimen.hw_margin_hide);
		params.setMargins(margin, margin, 0, 0);
		pop.setLayoutParams(params);
		
		
		pop.setVisibility(View.INVISIBLE);
		MetadataManager.clear();
	}
	
	public void setAlign(Align align) {
		this.align = align;
	}
	
	/**
	 * Repeats the close-button steps with only an activity context, so the window can be closed
	 * without a HelpWindow instance.
	 */
	public static void dissmiss(Context context) {
        ViewGroup cover = (ViewGroup)((Activity)context).findViewById(R.id.layout_cover);
        View pop = ((Activity)context).findViewById(R.id.help_view_window);
		
		cover.setVisibility(View.GONE);		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margin = (int)context.getResources().getDimension(R.dimen.hw_margin_hide);
		params.setMargins(margin, margin, 0, 0);
		pop.setLayoutParams(params);
		
		pop.setVisibility(View.INVISIBLE);
		MetadataManager.clear();
	}
	
	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	abstract protected void writeContent(ScrollView sv);
		
	public void setTitle(String title) {
		TextView titleTxt = (TextView)((Activity)context).findViewById(R.id.hw_title);
		titleTxt.setTypeface(BasicActivity.getDefaultTypeFaceBold());
		titleTxt.setText(title);
	}
		
	public void showPopup(final boolean nodata) {
		if (viewParent != null) {	
			cover.setVisibility(View.VISIBLE);		
			pop.setVisibility(View.VISIBLE);
			
			ScrollView sv = (ScrollView)pop.getRootView().findViewById(R.id.help_content_layout_scroll);
			// Read before any content is written, because writeNoData always adds a child.
			isFirstShow = sv.getChildCount() == 0;
			if (nodata) {
				writeNoData(sv);	
			} else {
				writeContent(sv);
			}
			
	        // Measuring without limits gives the window its natural size, which the listener reads
	        // as widthH and heightH.
	        pop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	        // Runs after the next layout pass, when the anchor's window position and the cover
	        // width are known; each showPopup call adds one listener.
	        pop.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @SuppressWarnings("deprecation")
				@Override
	            public void onGlobalLayout() {
	                int shiftx, shifty;
	                int[] location = new int[2];	                
	                viewParent.getLocationInWindow(location);
	                
	                LinearLayout.LayoutParams vgParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	                LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	                ImageView img = (ImageView)pop.getRootView().findViewById(R.id.help_arrow);	                
	                int widthH = pop.getMeasuredWidth();
	                int heightH = pop.getMeasuredHeight();
	                
	                int shifShadowY = (int)context.getResources().getDimension(R.dimen.hw_size_shadow);
	                
	                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);                
	                if (align == Align.BOTTOM) {
	                	((LinearLayout)pop).setOrientation(LinearLayout.VERTICAL);
	                	img.setBackgroundDrawable(null);
	                	// Window near the right edge: it ends at the cover's right edge, and the
	                	// arrow margin becomes widthH minus the space left, plus 2. With widthH
	                	// 400, cover 1000 and x 900, the window starts at 600 and the margin is 302.
	                	if (widthH/2 > cover.getWidth() - location[0]) {
	                		shiftx = cover.getWidth() - widthH;
	                		layoutParams.setMargins(widthH - ((cover.getWidth() - location[0])) + 2, 0, 0, 0);	                		
	                	} else if (location[0] - widthH/2 <= 0) {
	                		 // Near the left edge the window starts at 0 and the arrow sits at the
	                		 // anchor's x plus 2. With widthH 400, cover 1000 and x 100, the
	                		 // margin is 102.
	                		 shiftx = 0;
	                		 layoutParams.setMargins(location[0] + 2, 0, 0, 0);
	                	}
	                	else {
	                		 // Otherwise the window is centred on the anchor's x. With widthH 400,
	                		 // cover 1000 and x 500, it starts at 300 and the arrow margin is 202.
	                		 shiftx = location[0] - widthH/2;	                		 
	                		 layoutParams.setMargins(widthH/2 + 2, 0, 0, 0);
	                	}
                    	shifty = location[1];
	                	vgParam.setMargins((int)context.getResources().getDimension(R.dimen.hw_content_marginx), (int)context.getResources().getDimension(R.dimen.hw_content_margin), 0, 0);		
	                } else {
	                	((LinearLayout)pop).setOrientation(LinearLayout.HORIZONTAL);
	                	img.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.arrow_window));
	                	
	                	// fullHeight1 is the anchor's top plus the window height minus the anchor
	                	// height. Once it reaches the decor height, the window is pinned to the
	                	// bottom. With decor 1200, y 1000, anchor 50 and window 300, shifty is 898
	                	// before the shadow shift, and the arrow margin is 100.
	                	int fullHeight = ((Activity)context).getWindow().getDecorView().getHeight();
	                	int fullHeight1 = location[1] + (heightH - viewParent.getHeight());
	                	
	                	int margin;
	                	if (fullHeight <= fullHeight1) {
	                		shifty = fullHeight - heightH - 2;
	                		margin = heightH - (fullHeight - location[1]);
	                		// When the arrow would end within 7 px of the window's bottom, its
	                		// margin is replaced by -1000.
	                		if (margin + img.getHeight() >= heightH - 7)
	                			margin = -1000;
	                		layoutParams.setMargins(0, margin , 0, 0);
	                	} else {
		                	// Near the top the window starts at 0 and the arrow drops to the
		                	// anchor's y. With y 100, anchor 40 and window 300, 80 < 150 picks
		                	// this case.
		                	if (location[1] - viewParent.getHeight()/2 < heightH/2) {	
		                		shifty = 0;
		                		layoutParams.setMargins(0, location[1], 0, 0);
		                	} else {			                		                	
		                		// Otherwise the window is centred on the anchor's top. With y 600
		                		// and window 300, shifty is 450 and the arrow margin is 150 minus
		                		// half the arrow height.
		                		shifty = location[1] - heightH/2;
		                		margin = heightH/2 - img.getHeight()/2;	                		
		                		if (!isFirstShow)
		                			margin += viewParent.getHeight()/2;	                			                		                		
		                		layoutParams.setMargins(0, margin, 0, 0);
		                	}
	                	}
	                	shifty -= shifShadowY;
	                	// The horizontal offset uses the anchor's measured width
	                	// to clear the anchor.
	                	shiftx =  location[0] + viewParent.getMeasuredWidth();			              
	                	vgParam.setMargins((int)context.getResources().getDimension(R.dimen.hw_content_marginx), 0, 0, 0);		
	                }	                	                
                    ViewTreeObserver vto = pop.getViewTreeObserver();
                    // Removed before the layout params change, since setLayoutParams requests
                    // another layout that would fire this listener again.
                    vto.removeGlobalOnLayoutListener(this);
                    
                    params.setMargins(shiftx, shifty, 0, 0);
                    		
                    pop.setLayoutParams(params);
                    
                    ViewGroup vsc = (ViewGroup)((Activity)context).findViewById(R.id.help_content_layout);
                    vsc.setLayoutParams(vgParam);
                    
                    LinearLayout wrapArrow = (LinearLayout)pop.getRootView().findViewById(R.id.help_wrap_arrow);
                    wrapArrow.setLayoutParams(layoutParams);
                    
                }	        
	        });		        			
		}		
	}

	/**
	 * Clears the title and replaces everything in the scroll view with one new TextView. That view
	 * holds the no-metadata text, sized in pixels from the text_size dimension.
	 */
	private void writeNoData(ScrollView sv) {	
		setTitle("");			
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(context.getResources().getString(R.string.no_metadata));
		
		TextView txt = new TextView(context);
		txt.setText(ssb, TextView.BufferType.SPANNABLE);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.text_size));
		
		sv.removeAllViewsInLayout();		                           
    	sv.addView(txt);
	}
}
