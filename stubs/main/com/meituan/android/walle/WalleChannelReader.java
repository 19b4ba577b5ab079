/*
 * Stand-in for the APK channel reader, which no registry serves as a jar. The APKs built here
 * carry no embedded channel, so the given default is handed back.
 */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
