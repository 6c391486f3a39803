/*
 * Measures free bytes with StatFs, either on the data directory or on external storage when it is
 * mounted. It decides whether the storage picked in preferences is nearly full and turns byte
 * counts into readable sizes.
 */
package com.almeza.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

public class MemoryUtils {
	/**
	 * These are binary multipliers: 1024 raised to the powers 1 through 4.
	 */
	private static final long K = 1024;
	private static final long M = K * K;
	private static final long G = M * K;
	private static final long T = G * K;

	public static double getInternalMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Both values are widened to double before multiplying, so large volumes cannot overflow
		// int arithmetic.
		double bytesAvailable = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize();
		return bytesAvailable;
	}

	public static double getAvailableOnSD() {
		// The value stays 0 when external storage is not mounted, and isFullStorage then reports
		// full.
		double sdAvailSize = 0;
		boolean sdCardExist = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (sdCardExist) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			sdAvailSize = (double) stat.getAvailableBlocks()
					* (double) stat.getBlockSize();
		}
		return sdAvailSize;
	}


	public static boolean isFullStorage(Context context) {
		// The preference defaults to true, so internal storage is checked unless it is set to
		// false.
		boolean flUseInternal = PreferenceManager.getDefaultSharedPreferences(
				context).getBoolean("storedb_key", true);
		double availableMemory = 0;
		if (flUseInternal) {
			availableMemory = getInternalMemory();
		} else {
			availableMemory = getAvailableOnSD();
		}

		// Under one MiB (1,048,576 bytes) free counts as full.
		if (availableMemory < M) {
			return true;
		} else {
			return false;
		}
	}

	public static String convertToStringRepresentation(final long value) {
		final long[] dividers = new long[] { T, G, M, K, 1 };
		final String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };
		// Zero and negative sizes are rejected.
		if (value < 1)
			throw new IllegalArgumentException("Invalid file size: " + value);
		String result = null;
		// Picks the largest unit that does not exceed the value. For example, 1536 is below M but
		// at least K, so it gives "1.5 KB".
		for (int i = 0; i < dividers.length; i++) {
			final long divider = dividers[i];
			if (value >= divider) {
				result = format(value, divider, units[i]);
				break;
			}
		}
		return result;
	}

	private static String format(final long value, final long divider,
			final String unit) {
		// Plain bytes also get one decimal, so 512 gives "512.0 B". The decimal separator follows
		// the default locale.
		final double result = divider > 1 ? (double) value / (double) divider
				: (double) value;
		return String.format("%.1f %s", result, unit);
	}
}
