package com.galtetec.lrsmallsdk;

import android.app.Application;

import com.galtetec.lrsmallsdk.utils.ApplicationUtils;

/**
 * The SDK's start: the game's manifest names this Application (or the game's own extends it), so
 * the channel named by LR_CHANNEL_CLASS is loaded before the first Activity calls LrSmallApi.
 */
public class LrApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationUtils.setApplication(this);
        LrSmallApi.init();
    }
}
