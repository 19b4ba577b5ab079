/*
 * Gives the current Unix time in whole seconds.
 */
package com.galtetec.lrbasecompose.utils;

/**
 * Unix time in seconds.
 */
public class TimeUtil {

    public static long unixTime() {
        // Integer division truncates, so 1999 ms becomes 1 second.
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }
}
