/*
 * Sits between SmallController and the sub-channel as one shared instance. init reports through
 * QDCallBack whether ChannelSdkManager currently holds a channel. Each lifecycle method passes its
 * arguments to that channel when there is one and does nothing otherwise. The channel is looked up
 * again on every call rather than cached, so a channel set later still receives the calls that
 * follow.
 */
package com.galtetec.lrsmallsdk.channel;

import android.app.Activity;
import android.content.Intent;

import com.galtetec.lrloginsdk.QDCallBack;
import com.galtetec.lrsmallsdk.base.BaseSdk;
import com.galtetec.lrsmallsdk.small.Constant;

/**
 * Hands SmallController's init and lifecycle calls to the sub-channel, when one is loaded.
 */
public class ChannelAdapter implements BaseSdk.Lifecycle {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ChannelAdapter instance = new ChannelAdapter();

    public static ChannelAdapter getInstance() {
        return instance;
    }

    private BaseSdk.Lifecycle channel() {
        return ChannelSdkManager.getInstance().getChannel();
    }

    public void init(QDCallBack callBack) {
        // The answer comes synchronously with null JSON: NO_CHANNEL when no channel is loaded,
        // otherwise C_INIT_SUCCESS.
        callBack.cannelResult(channel() == null ? Constant.Channel.NO_CHANNEL : Constant.Channel.C_INIT_SUCCESS, null);
    }

    @Override
    public void onCreate(Activity activity) {
        // Each forward checks for null first, so with no channel the lifecycle call is silently
        // ignored.
        if (channel() != null) channel().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (channel() != null) channel().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (channel() != null) channel().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (channel() != null) channel().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (channel() != null) channel().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (channel() != null) channel().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (channel() != null) channel().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (channel() != null) channel().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (channel() != null) channel().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (channel() != null) channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (channel() != null) channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
