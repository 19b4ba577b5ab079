package com.galtetec.lrsmallsdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.galtetec.lrsmallsdk.AdPlaceInfo;
import com.galtetec.lrsmallsdk.config.Constants;

/**
 * Turns a native ad placement into pixels on this screen.
 */
public class UIHelper {

    /**
     * Sizes, x, y and offsets are read in the placement's unit (px, dp, or percent of the screen's
     * width for x, width and offsetX, of its height for the others). A horizontal or vertical
     * alignment other than "none" places the ad at the screen's start, centre or end, moved by
     * its offset; "none" keeps the given x or y.
     */
    public static void dealPlaceInfo(Activity activity, AdPlaceInfo info) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int unit = info.getUnit();
        int width = toPx(activity, info.getWidth(), unit, screenWidth);
        int height = toPx(activity, info.getHeight(), unit, screenHeight);
        info.setWidth(width).setHeight(height)
                .setX(place(info.getHorizontal(), toPx(activity, info.getX(), unit, screenWidth),
                        toPx(activity, info.getOffsetX(), unit, screenWidth), screenWidth - width))
                .setY(place(info.getVertical(), toPx(activity, info.getY(), unit, screenHeight),
                        toPx(activity, info.getOffsetY(), unit, screenHeight), screenHeight - height));
    }

    private static int toPx(Activity activity, int value, int unit, int screen) {
        switch (unit) {
            case Constants.UNIT_DP:
                return DisplayUtils.dp2px(activity, value);
            case Constants.UNIT_PER:
                return screen * value / 100;
            default:
                return value;
        }
    }

    private static int place(String align, int given, int offset, int room) {
        if (Constants.START.equals(align)) {
            return offset;
        } else if (Constants.CENTER.equals(align)) {
            return room / 2 + offset;
        } else if (Constants.END.equals(align)) {
            return room + offset;
        }
        return given;
    }
}
