/*
 * Fills the shared help window with facts about one country, or with a short text for a region. A
 * country gets label and value pairs separated by blank lines: name and capital always, then
 * region, income and lending group when present. A region gets the world description in the JOBS
 * application when its code is WLD, and the no-metadata text otherwise. The result becomes the
 * text of the activity's text_in_scroll view.
 */
package com.almeza.common.window;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almeza.common.R;
import com.almeza.common.beans.Country;
import com.almeza.common.beans.Lending;
import com.almeza.common.cache.CacheManager;
import com.almeza.common.config.Config;
import com.almeza.common.config.GlobalCfg;

public class CountryHelpWindow extends HelpWindow {
		private static final String WORLD_CODE = "WLD";
		private Country country;
		
		public CountryHelpWindow(View viewParent, Country c) {
			super(viewParent);
			country = c;
			setTitle(country.getName());
		}

		@Override
		protected void writeContent(ScrollView sv) {
			// Any NullPointerException while building or showing the text, such as text_in_scroll
			// not being found, is printed and swallowed, and the view keeps its previous text.
			try {
				setTitle(country.getName());
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				if (!country.isRegion()) {
					createLabel(ssb, context.getResources().getString(R.string.hw_country) , country.getName());
					ssb.append("\n\n");
					createLabel(ssb, 	context.getResources().getString(R.string.hw_capital) , country.getCapitalCity());
					if (country.getRegion() != null) {
						ssb.append("\n\n");
						createLabel(ssb, context.getResources().getString(R.string.hw_region) , country.getRegion().getName());
					}
					if (country.getIncome() != null) {
						ssb.append("\n\n");
						createLabel(ssb, context.getResources().getString(R.string.hw_income) , country.getIncome().getName());
					}
					if (country.getLendingCode() != null) {
						// The lending name is read from the cache by code; a code the cache cannot
						// resolve produces no lending line at all.
						Lending lending = CacheManager.get().getLendingByCode(country.getLendingCode()); 
						if (lending != null) {
							ssb.append("\n\n");
							createLabel(ssb, context.getResources().getString(R.string.hw_lending) , lending.getName());
						}
					}
				} else {
					// The code comparison ignores case, so "wld" matches too.
					if (country.getCode().equalsIgnoreCase(WORLD_CODE) && Config.getGlobalCfg().getApplicationName() == GlobalCfg.ApplicationName.JOBS) {
						int start = 0;
						ssb.append(context.getResources().getString(R.string.world_description));	
						// Both spans start at 0 and cover the whole builder, which holds only the
						// description at this point.
						ssb.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), start, ssb.length(), 1);
						ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), start, ssb.length(), 1);
					} else {
						ssb.append(context.getResources().getString(R.string.no_metadata));
					}
				}				
				TextView txt = (TextView)((Activity)context).findViewById(R.id.text_in_scroll);
				txt.setText(ssb, TextView.BufferType.SPANNABLE);
				txt.setTypeface(getDefaultTypeFace());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}			
		}
			
		/**
		 * Appends the label and ": " in bold PRIMARY_RED, then the plain value; a null value
		 * leaves only the label. With label Capital and value Lima the text reads "Capital: Lima".
		 */
		private void createLabel(SpannableStringBuilder ssb, String f, String l) {
			int start = ssb.length();
			ssb.append(f).append(": ");
			ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, ssb.length(), 1);
			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.PRIMARY_RED)), start, ssb.length(), 1);
			if (l != null)
				ssb.append(l);			
		}
	}
