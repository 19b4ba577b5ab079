package com.galtetec.lrbasecompose.utils;

import android.util.Log;

/**
 * SDK log: show for debug lines, showText for the lines worth keeping at info level.
 */
public class SmallLog {

    public static void show(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showText(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
