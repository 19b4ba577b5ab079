package com.galtetec.lrsmallsdk.utils;

import android.app.Application;

/**
 * Holds the game's Application, set by LrApplication at start.
 */
public class ApplicationUtils {

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
