/*
 * Thin wrappers over android.util.Log; every method except i(tag, msg) writes under the fixed tag
 * LrSmallSdk.
 */
package com.galtetec.lrsmallsdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LrSmallSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
