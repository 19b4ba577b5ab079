/*
 * Looks up resource ids by name and type in the given context's package, with every typed getter
 * going through get. getText resolves the id through SmallManager's context and then reads that
 * string.
 */
package com.galtetec.lrsmallsdk.utils;

import android.content.Context;

import com.galtetec.lrsmallsdk.small.SmallManager;

/**
 * Finds the SDK's resources by the names in BR, in the game's package.
 */
public class UIManager {

    public static int getLayout(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getStyle(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getString(Context context, String name) {
        return get(context, name, "string");
    }

    public static int getArray(Context context, String name) {
        return get(context, name, "array");
    }

    /**
     * The text of string resource name, read through the SDK's context.
     */
    public static String getText(String name) {
        Context context = SmallManager.getInstance().getContext();
        return context.getString(getString(context, name));
    }

    private static int get(Context context, String name, String type) {
        // getIdentifier searches at run time, so a name absent from the package yields 0; getText
        // would then throw Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
