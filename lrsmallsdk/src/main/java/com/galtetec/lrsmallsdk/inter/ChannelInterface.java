package com.galtetec.lrsmallsdk.inter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

/**
 * Contract that each channel implementation fulfils. Every call, including the lifecycle hooks at
 * the end, receives the host Activity so it can be forwarded from there.
 */
public interface ChannelInterface {

    /**
     * 初始化
     * @param activity
     * @param callback
     */
    void init(Activity activity, ILrCallback callback);

    /**
     * 加载视频广告
     * @param activity
     * @param positionId
     * @param callback
     */
    void loadRewardVideoAd(Activity activity, String adtype, String positionId, ILrCallback callback);

    /**
     * 显示视频广告
     * @param activity
     * @param positionId
     * @param callback
     */
    void showRewardVideoAd(Activity activity, String adtype, String positionId, ILrCallback callback);

    /**
     * 加载信息流广告
     * @param activity
     * @param positionId
     * @param x
     * @param y
     * @param callback
     */
    void loadInfoNativeAd(Activity activity, String adtype, String positionId, int x, int y, ILrCallback callback);

    /**
     * Unlike the load call, showing also takes a width and height along with the x and y position.
     */
    void showInfoNativeAd(Activity activity, String adtype,String postionId,int x, int y, int width, int height, ILrCallback callback);

    /**
     * 关闭信息流广告
     * @param activity
     */
    void closeInfoStreamAd(Activity activity);


    /**
     * Interstitial ads use the same load-then-show pairing as reward video, with the ad type and
     * position passed to both calls.
     */
    void loadInterstitialAd(Activity activity, String adtype, String positionId, ILrCallback callback);

    void showInterstitialAd(Activity activity, String adtype, String positionId, ILrCallback callback);

    /**
     * 游戏登录
     * @param activity
     */
    void login(Activity activity, ILrCallback callback , ILrCallback errorCallback);

    /**
     * Receives the login token. Login itself takes separate success and error callbacks.
     */
    void onLoginRsp(Activity activity, String token);

    /**
     * 注销
     * @param activity
     */
    void logout(Activity activity);

    /**
     * 设置 Repair 监听
     * @param activity
     * @param callback
     */
    void setOnRepairListener(Activity activity, ILrCallback callback);

    /**
     * 发起支付
     * @param activity
     * @param cpOrder
     * @param productCount
     * @param productId
     * @param productName
     * @param productPrice
     * @param productDesc
     * @param roleId
     * @param roleName
     * @param roleGrade
     * @param roleBanlance
     * @param zoneId
     * @param zoneName
     * @param vip
     * @param openIdEnable
     * @param notifyUrl
     * @param callBackInfo
     * @param callback
     */
    void buy(Activity activity, String cpOrder,int productCount,String productId, String productName, int productPrice, String productDesc, String roleId, String roleName, String roleGrade, String roleBanlance, String zoneId, String zoneName, String vip, int openIdEnable ,String notifyUrl, String callBackInfo, ILrCallback callback);

    /**
     * 上报数据
     * @param activity
     * @param type
     * @param data
     */
    void postEvent(Activity activity, String type, String data);
    /**
     * Overload of postEvent that takes key-value pairs instead of a single data string.
     */
    void postEvent(Activity activity, String type, Map<String, Object> map);

    /**
     * 退出游戏
     * @param activity
     * @param callback
     */
    void exit(Activity activity, ILrCallback callback);

    /**
     * 返回运行时的客户端信息
     * @param callback
     */
    void getClientInfo(ILrCallback callback);

    /**
     * 跳转浏览器
     * @param activity
     * @param url
     */
    void gotoBrowser(Activity activity, String url);

    /**
     * Lifecycle hooks: each should be called from the matching Activity callback so the channel
     * sees the same state changes.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onPause(Activity activity);

    /**
     * 继承渠道 onResume 方法
     * @param activity
     */
    void onResume(Activity activity);

    void onStop(Activity activity);

    /**
     * 继承渠道 onDestroy 方法
     * @param activity
     */
    void onDestroy(Activity activity);

    /**
     * On Android, onRestart runs before onStart when a stopped Activity comes back.
     */
    void onRestart(Activity activity);

    /**
     * 继承渠道 onStart 方法
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * 继承渠道 onActivityResult 方法
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Forwarded from the Activity's onNewIntent, for an intent delivered to an Activity that
     * already exists.
     */
    void onNewIntent(Activity activity, Intent intent);

    /**
     * 继承渠道它已经要求用户响应权限请求的结果回调
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 继承渠道 onConfigurationChanged 方法
     * @param activity
     * @param newConfig
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * 继承渠道 onWindowFocusChanged 方法
     * @param activity
     * @param hasFocus
     */
    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * 继承渠道 onBackPressed 方法
     * @param activity
     */
    void onBackPressed(Activity activity);

    /**
     * 继承渠道 onSaveInstanceState 方法
     * @param activity
     * @param outState
     */
    void onSaveInstanceState(Activity activity, Bundle outState);

}
