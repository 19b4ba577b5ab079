/*
 * Keeps one shared instance whose init builds a BaseSdk.Lifecycle by reflection from the class
 * named in Constant, and getChannel returns it. Callers must run init first and must handle a null
 * result.
 */
package com.galtetec.lrsmallsdk.channel;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.base.BaseSdk;
import com.galtetec.lrsmallsdk.small.Constant;

/**
 * Loads the optional sub-channel named by Constant.CHANNEL_CLASS_NAME. Without it, getChannel
 * stays null.
 */
public class ChannelSdkManager {

    private static final ChannelSdkManager instance = new ChannelSdkManager();
    private BaseSdk.Lifecycle channel;

    public static ChannelSdkManager getInstance() {
        return instance;
    }

    public void init() {
        try {
            // newInstance needs a public no-argument constructor. A missing class, a failing
            // constructor or a failing cast all end in the catch, leaving channel unchanged.
            channel = (BaseSdk.Lifecycle) Class.forName(Constant.CHANNEL_CLASS_NAME).newInstance();
        } catch (Throwable e) {
            SmallLog.show("ChannelSdkManager", "no sub channel: " + e.getMessage());
        }
    }

    public BaseSdk.Lifecycle getChannel() {
        return channel;
    }
}
