/*
 * Keeps device values on one shared instance: init stores the application context and
 * DeviceInfoModel's device id, and the getters return those or read the system. Before init,
 * getAndroidID fails on the null context, while getIMEI's catch turns the same failure into "".
 */
package com.galtetec.lrsmallsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers sent with the SDK's requests. init must run first.
 */
public class DeviceInfoManager {

    private static final DeviceInfoManager instance = new DeviceInfoManager();
    private Context context;
    private String deviceUUID;

    public static DeviceInfoManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // The application context is kept rather than the caller's, so holding it does not keep an
        // Activity alive.
        instance.context = context.getApplicationContext();
        instance.deviceUUID = DeviceInfoModel.getInstance().getDeviceID(context);
    }

    public static boolean isPad(Context context) {
        // Example: a large or xlarge screenLayout gives true; small and normal give false.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public String getOS() {
        return "android";
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getAndroidID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * "" where the phone state may not be read.
     */
    public String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager or null id gives "" too, as does a SecurityException when the
            // permission is missing.
            return tm == null || tm.getDeviceId() == null ? "" : tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }
}
