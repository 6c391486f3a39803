package com.almeza.common.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen size and orientation tests for layout choices.
 */
public class ActivityUtils {

	/**
	 * True on a small or normal screen held in portrait.
	 */
	public static boolean isSmallOrNormalPortrait(Context context) {
		return isSmallOrNormal(context)
				&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * True on a small or normal screen held in landscape.
	 */
	public static boolean isSmallOrNormalLand(Context context) {
		return isSmallOrNormal(context)
				&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private static boolean isSmallOrNormal(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				<= Configuration.SCREENLAYOUT_SIZE_NORMAL;
	}
}
