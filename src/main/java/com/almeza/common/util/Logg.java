/*
 * Wraps Android logging so messages go out under one fixed application tag, a tag the caller
 * gives, or a per-developer tag. It also keeps a simple elapsed-time counter.
 */
package com.almeza.common.util;

import android.util.Log;

public class Logg {
	
	private static long time;
	
	/**
	 * Call this before the first getPerfomanceData. Until then time is 0, so the first reading
	 * would count from the epoch.
	 */
	public static void initPerfomanceCounter(){
		time = System.currentTimeMillis();
	}
	
	/**
	 * Returns the milliseconds since the last init or read and restarts the interval, so each call
	 * gives a lap time. Reads taken 100 and 250 ms after init yield "100ms" and then "150ms".
	 */
	public static String getPerfomanceData(){
		long newTime = System.currentTimeMillis();
		String res = new StringBuilder(String.valueOf((newTime - time))).append("ms").toString();
		time = newTime;
		return res;
	}
	
	public static enum Developer{
		IGOR("dev_a"),
		ANDREY("dev_b"),
		DMITRY("dev_c"),
		IVAN("dev_d");
		
		private String tag;
		
		private Developer(String tag){
			this.tag = tag;
		}
		
		public String getTag() {
			return tag;
		}
	}
	
	private static final String TAG = "WorldBank";

	public static void d(String s) {
		Log.d(TAG, s);
	}

	public static void e(String s) {
		Log.e(TAG, s);
	}

	public static void v(String s) {
		Log.v(TAG, s);
	}

	public static void w(String s) {
		Log.w(TAG, s);
	}
	
	public static void i(String s) {
		Log.i(TAG, s);
	}

	public static void d(String tag, String s) {
		Log.d(tag, s);
	}

	public static void e(String tag, String s) {
		Log.e(tag, s);
	}

	public static void v(String tag, String s) {
		Log.v(tag, s);
	}

	public static void w(String tag, String s) {
		Log.w(tag, s);
	}
	
	public static void i(String tag, String s) {
		Log.i(tag, s);
	}

	
	
	/**
	 * These overloads log under the constant's own tag. A null dev throws NullPointerException.
	 */
	public static void e(Developer dev, String s) {
		Log.e(dev.getTag(), s);
	}

	public static void d(Developer dev, String s) {
		Log.d(dev.getTag(), s);
	}

	public static void v(Developer dev, String s) {
		Log.v(dev.getTag(), s);
	}

	public static void w(Developer dev, String s) {
		Log.w(dev.getTag(), s);
	}
	
	public static void i(Developer dev, String s) {
		Log.i(dev.getTag(), s);
	}

}
