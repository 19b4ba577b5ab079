/*
 * Defines integer status codes and ad type strings: 0 means success, negative values are general
 * errors, the 100 range covers exit, pay and logout results, and the 200 range covers ad results.
 */
package com.galtetec.lrsmallsdk.config;

public class StatusCode {

    //通用状态码
    public static final int STATUS_OK = 0;
    /**
     * Errors are negative, so a check below zero separates them from success and from the positive
     * result codes.
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_CHANNEL_ERROR = -2;

    //状态码
    public static final int STATUS_EXIT_CANCEL = 100; //退出取消
    public static final int STATUS_EXIT_AGENT = 101; //退出无回调
    public static final int STATUS_PAY_CANCEL = 102; //支付取消
    public static final int STATUS_PAY_FINISH = 103; //支付完成
    public static final int STATUS_LOGOUT = 104; //切换账号

    //状态码
    public static final int STATUS_AD_LOADED = 200; //广告完成回调
    public static final int STATUS_AD_CLOSE = 201; //广告关闭
    public static final int STATUS_AD_CLICK = 202; //广告点击回调
    public static final int STATUS_AD_SHOW = 203; //广告展示
    public static final int STATUS_AD_VIDEO_REWARD = 204; //视频广告奖励
    public static final int STATUS_AD_VIDEO_START = 205; //视频广告开始
    public static final int STATUS_AD_VIDEO_COMPLETE = 206; //视频广告完成
    /**
     * Ad start is 207, the last of the 200 range, not next to the video start code 205.
     */
    public static final int STATUS_AD_START = 207; //广告开始

    //广告类型
    public static final String TYPE_REWARDVIDEO = "RewardedVideo"; //激励视频广告
    public static final String TYPE_INTERSTITIAL = "Interstitial"; //插屏视频广告
    public static final String TYPE_NATIVE = "Native"; //信息流广告
}
