/*
 * Static facade that games call for init, login, payment, ads, events and Activity lifecycle
 * forwarding. Each call is delegated to a single ChannelInterface implementation loaded by
 * reflection. The package-private init() must run first to load that implementation from the class
 * name in the manifest. After that, init(Activity, ILrCallback) must report status 0 before other
 * feature calls are accepted. Feature calls throw RuntimeException on the caller's thread when
 * either step is missing. Most of them post the channel call to the UI thread and relay its
 * callback unchanged.
 */
package com.galtetec.lrsmallsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galtetec.lrsmallsdk.inter.ChannelInterface;
import com.galtetec.lrsmallsdk.inter.ILrCallback;
import com.galtetec.lrsmallsdk.utils.ApplicationUtils;
import com.galtetec.lrsmallsdk.utils.UIHelper;

import java.util.Map;

import org.json.JSONObject;

public class LrSmallApi {
    /**
     * Set to true only inside init's callback on status 0, and never reset. All public calls check
     * it except init, setOnRepairListener and the lifecycle forwards.
     */
    private static boolean isInit = false;
    /**
     * Null until init() loads it, and stays null if the manifest's class cannot be loaded. In that
     * case feature calls throw and lifecycle forwards are skipped.
     */
    private static ChannelInterface channelInterface;

    /**
     * Resolving the class name through LrSdkInfo also refreshes the other manifest values. Each
     * call builds and stores a new implementation instance, while isInit keeps its current value.
     */
    static void init() {
        String channelInfo = LrSdkInfo.getChannelProject(ApplicationUtils.getApplication());
        channelInterface =  ChannelManager.getInstance().loadChannelAPI(channelInfo);
    }

    /**
     * 初始化接口，游戏初始化调用
     * @param activity
     * @param iCallBack
     */
    public static void init(final Activity activity, final ILrCallback iCallBack) {
        // Needs only a loaded implementation, not isInit, so it can be repeated. Status 0 sets
        // isInit and is reported as 0; any other status is collapsed to -1, with the channel's
        // JSON passed through. Because isInit is set inside the callback, feature calls made
        // before that callback arrives still throw.
        if (channelInterface != null) {
            // The channel call is posted to the UI thread, so this method returns before the
            // channel has started. iCallBack must be non-null because it is invoked on every
            // outcome.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelInterface.init(activity, new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            if(status == 0){
                                isInit = true;
                                iCallBack.callback(0, object);
                            }else {
                                iCallBack.callback(-1, object);
                            }

                        }
                    });
                }
            });
        } else {
            // Thrown synchronously on the caller's thread; nothing is posted in this case.
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Needs only the loaded implementation, so the listener can be registered before init
     * succeeds. Statuses are forwarded unchanged.
     */
    public static void setOnRepairListener(final Activity activity, final ILrCallback iCallBack) {
        if (channelInterface != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelInterface.setOnRepairListener(activity, new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            iCallBack.callback(status, object);
                        }
                    });
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    public static void loadRewardVideoAd(final Activity activity, final String placementId, final String extra, final ILrCallback iCallBack) {
        // Both a loaded implementation and a successful init are required. Otherwise the throw
        // below happens before any work is posted.
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The placement is mapped to an ad code id on the UI thread, re-reading the
                    // manifest each time. Unlisted placements fall back to the default rewarded
                    // id.
                    channelInterface.loadRewardVideoAd(activity, LrSdkInfo.getAdCodeId(activity, placementId,"RewardedVideo"), extra, new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            iCallBack.callback(status, object);
                        }
                    });
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Load and show resolve the ad code id separately, so passing the same placementId to both
     * resolves to the same id.
     */
    public static void showRewardVideoAd(final Activity activity, final String placementId, final String extra,final ILrCallback iCallBack) {
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelInterface.showRewardVideoAd(activity, LrSdkInfo.getAdCodeId(activity, placementId,"RewardedVideo"), extra, new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            iCallBack.callback(status, object);
                        }
                    });
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Loading a native ad uses only size and unit, so x and y in the holder stay 0.
     */
    public static void loadInfoNativeAd(final Activity activity, final String placementId, final String extra,
                                        final int width, final int height, final int unit, final ILrCallback iCallBack) {
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The holder's 500 by 500 defaults are overwritten here by the caller's width
                    // and height.
                    AdPlaceInfo adPlaceInfo = new AdPlaceInfo()
                            .setWidth(width)
                            .setHeight(height)
                            .setUnit(unit);
                    // dealPlaceInfo receives the holder before it is read. The width and height
                    // passed on are whatever it leaves there, not necessarily the raw arguments.
                    UIHelper.dealPlaceInfo(activity, adPlaceInfo);
                    channelInterface.loadInfoNativeAd(activity, LrSdkInfo.getAdCodeId(activity,placementId,"Native"), extra,
                            adPlaceInfo.getWidth(), adPlaceInfo.getHeight(), new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            iCallBack.callback(status, object);
                        }
                    });
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Absolute-position variant. x and y go into the holder and, like the size, are read back only
     * after dealPlaceInfo.
     */
    public static void showInfoNativeAd(final Activity activity, final String placementId, final String extra,
                                        final int width, final int height, final int x, final int y, final int unit,
                                        final ILrCallback iCallBack) {
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdPlaceInfo adPlaceInfo = new AdPlaceInfo()
                            .setWidth(width)
                            .setHeight(height)
                            .setX(x)
                            .setY(y)
                            .setUnit(unit);
                    UIHelper.dealPlaceInfo(activity, adPlaceInfo);
                    channelInterface.showInfoNativeAd(activity, LrSdkInfo.getAdCodeId(activity,placementId,"Native"), extra, adPlaceInfo.getWidth(),
                            adPlaceInfo.getHeight(), adPlaceInfo.getX(), adPlaceInfo.getY(), new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            iCallBack.callback(status, object);
                        }
                    });
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Anchored variant without offsets; it delegates to the full anchored overload with offsetX
     * and offsetY of 0.
     */
    public static void showInfoNativeAd(final Activity activity, final String placementId, final String extra,
                                        final int width, final int height, final String horizontal,
                                        final String vertical, final int unit, final ILrCallback iCallBack) {
        showInfoNativeAd(activity, placementId, extra, width, height, horizontal, vertical, 0, 0, unit, iCallBack);
    }

    /**
     * Anchored variant. The holder carries horizontal, vertical and the offsets but no x or y, so
     * the x and y sent on are 0 unless dealPlaceInfo sets them.
     */
    public static void showInfoNativeAd(final Activity activity, final String placementId, final String extra,
                                        final int width, final int height, final String horizontal, final String vertical,
                                        final int offsetX, final int offsetY, final int unit, final ILrCallback iCallBack){
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdPlaceInfo adPlaceInfo = new AdPlaceInfo()
                            .setWidth(width)
                            .setHeight(height)
                            .setHorizontal(horizontal)
                            .setVertical(vertical)
                            .setOffsetX(offsetX)
                            .setOffsetY(offsetY)
                            .setUnit(unit);
                    UIHelper.dealPlaceInfo(activity, adPlaceInfo);
                    // The channel receives only size and position, never the anchor strings or
                    // offsets themselves.
                    channelInterface.showInfoNativeAd(activity, LrSdkInfo.getAdCodeId(activity,placementId,"Native"), extra,
                            adPlaceInfo.getWidth(), adPlaceInfo.getHeight(), adPlaceInfo.getX(), adPlaceInfo.getY(), new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            iCallBack.callback(status, object);
                        }
                    });
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * No callback is taken, so the caller gets no confirmation that the ad closed.
     */
    public static void closeInfoStreamAd(final Activity activity) {
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelInterface.closeInfoStreamAd(activity);
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Interstitials map the placement with type "Interstitial" and fall back to the default
     * interstitial id when the manifest lacks it.
     */
    public static void loadInterstitialAd(final Activity activity,final String placementId, final String extra, final ILrCallback iCallBack) {
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelInterface.loadInterstitialAd(activity, LrSdkInfo.getAdCodeId(activity, placementId,"Interstitial"), extra, new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            iCallBack.callback(status, object);
                        }
                    });
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    public static void showInterstitialAd(final Activity activity,final String placementId, final String extra, final ILrCallback iCallBack) {
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the same placement mapping as loadInterstitialAd, so one placementId
                    // resolves identically for load and show.
                    channelInterface.showInterstitialAd(activity, LrSdkInfo.getAdCodeId(activity, placementId, "Interstitial"), extra, new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            iCallBack.callback(status, object);
                        }
                    });
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Runs the channel's exit flow on the UI thread and relays its status unchanged. It requires a
     * successful init like the other feature calls.
     */
    public static void exit(final Activity activity, final ILrCallback iCallBack) {
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelInterface.exit(activity, new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            iCallBack.callback(status, object);
                        }
                    });
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    public static void login(final Activity activity, final ILrCallback callback, final ILrCallback logoutCallback) {
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first wrapper relays login results to callback.
                    channelInterface.login(activity, new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            callback.callback(status, object);
                        }
                    }, new ILrCallback() {
                        @Override
                        public void callback(int status, JSONObject object) {
                            logoutCallback.callback(status, object);
                        }
                    });
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Passes the raw response string to the channel on the UI thread and reports nothing back.
     */
    public static void onLoginRsp(final Activity activity, final String data) {
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelInterface.onLoginRsp(activity, data);
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Logout is fire-and-forget: it takes no callback and is posted to the UI thread.
     */
    public static void logout(final Activity activity) {
        if (channelInterface != null && isInit) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelInterface.logout(activity);
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Every order, product and role field is forwarded to the channel unchanged and in the same
     * order. Nothing is validated here, including banlance and asyncCallbackUrl.
     */
    public static void buy(final Activity activity, final String cpOrderNo, final int totalCharge, final String productId, final String productName, final int productAmount, final String productDesc,
                           final String roleId, final String roleName, final String roleLevel, final String vipLevel, final String serverName, final String serverId, final String unionName, final int banlance, final String asyncCallbackUrl, final String extra, final ILrCallback iCallBack) {
        if(channelInterface != null && isInit){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelInterface.buy(activity, cpOrderNo, totalCharge, productId, productName, productAmount, productDesc, roleId,
                            roleName, roleLevel, vipLevel, serverName, serverId,
                            unionName, banlance, asyncCallbackUrl, extra, new ILrCallback() {
                                @Override
                                public void callback(int status, JSONObject object) {
                                    iCallBack.callback(status, object);
                                }
                            });
                }
            });
        }else{
            throw new RuntimeException("sdk not init");
        }

    }

    public static void getClientInfo(final ILrCallback iCallBack){
        if (channelInterface != null && isInit) {
            // Unlike the Activity-based calls, this invokes the channel on the calling thread with
            // no UI-thread post. The callback thread is whichever one the channel uses.
            channelInterface.getClientInfo(new ILrCallback() {
                @Override
                public void callback(int status, JSONObject object) {
                    iCallBack.callback(status, object);
                }
            });
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Delegates to the string-valued overload, so it is subject to the same init check.
     */
    public static void postEvent(final Activity activity, String eventName){
        postEvent(activity, eventName, "");
    }

    public static void postEvent(final Activity activity, String eventName, String eventValue){
        if (channelInterface != null && isInit) {
            // Event posting calls the channel directly on the caller's thread.
            channelInterface.postEvent(activity, eventName, eventValue);
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Map form for several parameters; it goes to the channel's map overload on the caller's
     * thread.
     */
    public static void postEvent(final Activity activity, String eventName, Map<String, Object> eventParams){
        if (channelInterface != null && isInit) {
            channelInterface.postEvent(activity, eventName, eventParams);
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Opening a URL also requires a successful init and runs on the caller's thread.
     */
    public static void gotoBrowser(final Activity activity,final String url){
        if (channelInterface != null && isInit) {
            channelInterface.gotoBrowser(activity, url);
        } else {
            throw new RuntimeException("sdk not init");
        }
    }

    /**
     * Lifecycle forwards check only that an implementation is loaded, not isInit, so they reach
     * the channel even before init succeeds. When nothing is loaded they do nothing and do not
     * throw.
     */
    public static void onCreate(final Activity activity, Bundle savedInstanceState) {
        if (channelInterface != null) {
            channelInterface.onCreate(activity, savedInstanceState);
        }
    }

    public static void onPause(final Activity activity) {
        if (channelInterface != null) {
            channelInterface.onPause(activity);
        }
    }

    public static void onResume(final Activity activity) {
        if (channelInterface != null) {
            channelInterface.onResume(activity);
        }
    }

    public static void onStop(final Activity activity) {
        if (channelInterface != null) {
            channelInterface.onStop(activity);
        }
    }

    public static void onStart(final Activity activity) {
        if (channelInterface != null) {
            channelInterface.onStart(activity);
        }
    }

    public static void onDestroy(final Activity activity) {
        if (channelInterface != null) {
            channelInterface.onDestroy(activity);
        }
    }

    public static void onRestart(final Activity activity) {
        if (channelInterface != null) {
            channelInterface.onRestart(activity);
        }
    }

    /**
     * Request and result codes are passed through as received, with no filtering to the channel's
     * own requests.
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (channelInterface != null) {
            channelInterface.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Permission results are forwarded without filtering by request code.
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (channelInterface != null) {
            channelInterface.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public static void onWindowFocusChanged(final Activity activity, boolean hasFocus) {
        if (channelInterface != null) {
            channelInterface.onWindowFocusChanged(activity, hasFocus);
        }
    }

    public static void onConfigurationChanged(final Activity activity, Configuration newConfig) {
        if (channelInterface != null) {
            channelInterface.onConfigurationChanged(activity, newConfig);
        }
    }

    /**
     * Only notifies the channel; it does not consume or replace the Activity's own back handling.
     */
    public static void onBackPressed(final Activity activity) {
        if (channelInterface != null) {
            channelInterface.onBackPressed(activity);
        }
    }

    public static void onSaveInstanceState(final Activity activity, Bundle outState) {
        if (channelInterface != null) {
            channelInterface.onSaveInstanceState(activity, outState);
        }
    }

    /**
     * Intents are forwarded as-is, and like the other lifecycle forwards nothing is thrown when no
     * implementation is loaded.
     */
    public static void onNewIntent(final Activity activity, Intent intent) {
        if (channelInterface != null) {
            channelInterface.onNewIntent(activity, intent);
        }
    }
}
