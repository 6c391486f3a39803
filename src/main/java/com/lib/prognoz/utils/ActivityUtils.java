/*
 * Tests which screen size class the device reports by comparing the size bits of the current
 * screen layout with the normal, large and extra-large constants.
 */
package com.lib.prognoz.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size class tests.
 */
public class ActivityUtils {

	public static boolean isNormal(Context context) {
		return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
	}

	public static boolean isLarge(Context context) {
		return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isXLarge(Context context) {
		return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	private static int getScreenSize(Context context) {
		// The mask drops the other fields packed into screenLayout, so a large screen that is also
		// long still equals the large constant.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
