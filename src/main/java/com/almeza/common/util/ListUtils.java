/*
 * Sorts indicator lists by name with a collator chosen from the app's current locale, so the order
 * follows that language's rules rather than raw character codes.
 */
package com.almeza.common.util;

import com.almeza.common.BasicActivity;
import com.almeza.common.beans.Indicator;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ListUtils {

	public static Collator getCollator(){
		Locale loc = BasicActivity.locale;
		// Any Chinese language, simplified included, is collated with Traditional Chinese rules.
		if (loc.getLanguage().equalsIgnoreCase("ZH")) {
			loc = Locale.TRADITIONAL_CHINESE;
		}
		return Collator.getInstance(loc);
	}

	public static void sortIndicatorsList(List<Indicator> list) {
		final Collator c = getCollator();
		// Sorts the caller's list in place.
		Collections.sort(list, new Comparator<Indicator>() {
			public int compare(Indicator lhs, Indicator rhs) {
				return c.compare(lhs.getName(), rhs.getName());
			}
		});

	}
	
	
}
