/*
 * Reads one meta-data entry from the application tag of the game's manifest.
 */
package com.galtetec.lrbasecompose.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galtetec.lrsmallsdk.small.SmallManager;

public class ManifestUtils {

    /**
     * The game's meta-data value for key as text, or null when it has none.
     */
    public static String get(String key) throws PackageManager.NameNotFoundException {
        // Uses the Context held by SmallManager, which must already be set when this is called.
        Context context = SmallManager.getInstance().getContext();
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (info.metaData == null || !info.metaData.containsKey(key)) {
            return null;
        }
        // Non-text values are turned into text, so an integer 10 comes back as "10".
        return String.valueOf(info.metaData.get(key));
    }
}
