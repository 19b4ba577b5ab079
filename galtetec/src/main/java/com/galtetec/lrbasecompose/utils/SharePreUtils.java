/*
 * Holds one private SharedPreferences file named "lrsmallsdk", shared by every caller.
 */
package com.galtetec.lrbasecompose.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences file. init must run before the other calls.
 */
public class SharePreUtils {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("lrsmallsdk", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key returns "" rather than null.
        return preferences.getString(key, "");
    }

    public static void remove(String key) {
        // apply() writes to disk in the background; the removal is visible in memory at once.
        preferences.edit().remove(key).apply();
    }
}
