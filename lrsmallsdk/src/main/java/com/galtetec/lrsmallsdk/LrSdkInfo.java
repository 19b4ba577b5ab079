/*
 * Reads the app's manifest meta-data and exposes the channel id, app id, secret and log level as
 * static values. It also supplies the channel implementation class name and per-placement ad code
 * ids. init overwrites every static field each time it runs, and getChannelProject calls it first,
 * so the getters return null until one of them has run. Missing values come back as the text
 * "null" or an empty string, not as Java null.
 */
package com.galtetec.lrsmallsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galtetec.lrsmallsdk.utils.LogUtil;
import com.meituan.android.walle.WalleChannelReader;

/**
 * sdk信息获取
 *
 */
public class LrSdkInfo {
    private static String channelId;
    private static String appId;
    private static String appSecret;
    private static String logLevel;
    private static final String APPID = "LR_SMALL_APP_ID";
    private static final String CHANNEL_ID = "LR_CHANNEL";
    private static final String SECRET = "LR_SMALL_SECRET";
    private static final String LOG_LEVEL = "LR_SMALL_LOG_LEVEL";

    private static final String AGENT_CHANNEL_NAME = "LR_CHANNEL_CLASS";
    private static String mChannelCommonProject;

    /**
     * Re-reads all meta-data through init on every call, but looks up the channel class name only
     * once. Later calls return the cached name.
     */
    protected static String getChannelProject(Context context){
        init(context);
        if (mChannelCommonProject == null) {
            mChannelCommonProject = getMetaData(context, AGENT_CHANNEL_NAME);
        }
        return mChannelCommonProject;
    }

    public static void init(Context context) {
        // The manifest channel value is passed to the channel reader as its default channel.
        channelId = WalleChannelReader.getChannel(context, getMetaData(context, CHANNEL_ID));
        appId = getMetaData(context, APPID);
        appSecret = getMetaData(context, SECRET);
        logLevel = getMetaData(context, LOG_LEVEL);
    }

    private static String getMetaData(Context context, String key) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            // Callers get an empty string rather than null when the package lookup fails.
            return "";
        }

        if (applicationInfo.metaData != null) {
            // String.valueOf turns an absent key into the text "null" and any non-string value
            // into its string form. That is why getAdCodeId compares against "null".
            return String.valueOf(applicationInfo.metaData.get(key));
        } else {
            LogUtil.w("sdkinfo metaData is null");
        }

        return "";
    }



    /**
     * Uses placementId as a meta-data key and falls back to the built-in default id for the ad
     * type when the entry is missing. For example, an unlisted placement with type "RewardedVideo"
     * reads "null" and yields DEFAULT_REWARD_AD_ID. An unrecognised type leaves the empty string
     * or "null" unchanged.
     */
    protected static String getAdCodeId(Context context,String placementId,String type) {
        String res = getMetaData(context, placementId);
        if(TextUtils.isEmpty(res) || TextUtils.equals(res, "null")){
            switch (type) {
                case "Interstitial":
                    res = BuildConfig.DEFAULT_INTER_AD_ID;
                    break;
                case "Native":
                    res = BuildConfig.DEFAULT_NATIVE_AD_ID;
                    break;
                case "RewardedVideo":
                    res = BuildConfig.DEFAULT_REWARD_AD_ID;
                    break;

            }
        }

        return res;
    }


    public static String getChannelId() {
        return channelId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getLogLevel() {
        return logLevel;
    }
}
