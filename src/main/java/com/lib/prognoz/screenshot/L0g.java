/*
 * Static wrappers around android.util.Log using the fixed tag EXPORT; each call logs only while
 * DEBUG is true, as it is set here.
 */
package com.lib.prognoz.screenshot;

import android.util.Log;

public class L0g {

    private static final String TAG = "EXPORT";
    
    private static final boolean DEBUG = true;

    public static void i(String msg) {
        if (DEBUG)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (DEBUG)
            Log.d(TAG, msg);
    }

    public static void w(String msg) {
        if (DEBUG)
            Log.w(TAG, msg);
    }

    public static void e(String msg) {
        if (DEBUG)
            Log.e(TAG, msg);
    }
}
