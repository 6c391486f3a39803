/*
 * Fills the shared help window with one indicator: its name as the title, then a styled definition
 * label followed by the note, a blank line, and a styled source label followed by the
 * organization. The text goes into the activity's text_in_scroll view. Linkify then turns each run
 * starting with "http:" into a link whose target is trimmed by removeBadChars.
 */
package com.almeza.common.window;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almeza.common.R;
import com.almeza.common.beans.Indicator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IndicatorHelpWindow extends HelpWindow {
	private Indicator indicator;
	
	public IndicatorHelpWindow(View viewParent,  Indicator metadata) {
		super(viewParent);
		indicator = metadata;
	}

	protected void writeContent(ScrollView sv) {
		setTitle(indicator.getName());					
		SpannableStringBuilder ssb = new SpannableStringBuilder(context.getResources().getString(R.string.hw_definition) +": ");					
		
		int start = 0;
		// These spans cover only the text built so far, the definition label and its colon.
		ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.PRIMARY_RED)), start, ssb.length(), 1);
		ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, ssb.length(), 0);
		
		ssb.append(indicator.getNote()).append("\n\n");
		
		start = ssb.length();
		ssb.append(context.getResources().getString(R.string.hw_source)).append(": ");
		ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.PRIMARY_RED)), start, ssb.length(), 1);
		ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, ssb.length(), 0);
		ssb.append(indicator.getOrganization());					
		
		TextView txt = (TextView)((Activity)context).findViewById(R.id.text_in_scroll);
		txt.setText(ssb, TextView.BufferType.SPANNABLE);
		txt.setTypeface(getDefaultTypeFace());		
		
		// The filter changes only each link's target; the shown text keeps the matched characters.
		Linkify.TransformFilter transformFilter = new Linkify.TransformFilter() {
			@Override
	        public final String transformUrl(final Matcher match, String url) {
	        	return removeBadChars(url);     
	        }	    
	    };
	    // The pattern "http:\S*" stops at the first whitespace, so text after the
	    // URL on that line does not become part of the link.
	    Pattern pattern = Pattern.compile("http:\\S*");	    
	    Linkify.addLinks(txt, pattern, null, null, transformFilter);
	}
	
	/**
	 * Strips trailing '.' and ')' one at a time by recursion until the last character is neither,
	 * so "http:x)." becomes "http:x".
	 */
	private String removeBadChars(String url) {
		 char c = url.charAt(url.length()- 1);
		 if (String.valueOf(c).equals(".") || String.valueOf(c).equals(")")) {
			 url = url.substring(0,url.length() - 1);
			 return removeBadChars(url);
		 }
		
		 return url;
	}
}
