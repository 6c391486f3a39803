package com.almeza.common.svg.util;

import android.os.Environment;

import com.almeza.common.util.MemoryUtils;

import java.io.File;

/**
 * External storage state for the map picture cache.
 */
public class MemoryStatus {

	public static boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Free bytes on external storage; 0 when it is not mounted.
	 */
	public static long getAvailableExternalMemorySize() {
		return (long) MemoryUtils.getAvailableOnSD();
	}

	public static File externalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}
}
