/*
 * Lazily creates one shared instance. It uses reflection to build a channel implementation from a
 * fully qualified class name, and returns null when that class cannot be loaded or instantiated.
 */
package com.galtetec.lrsmallsdk;

import android.util.Log;

import com.galtetec.lrsmallsdk.inter.ChannelInterface;

/**
 * 渠道管理对象类
 */
class ChannelManager {
    private static ChannelManager _manager;

    private ChannelManager() {
    }

    /**
     * 获得该类实例
     *
     * @return ChannelManager调用对象
     */
    static public ChannelManager getInstance() {
        if (_manager == null) {
            synchronized (ChannelManager.class) {
                if (_manager == null)
                    _manager = new ChannelManager();
            }
        }

        return _manager;
    }


    /**
     * 加载sdk 接口对像
     *
     */
    ChannelInterface loadChannelAPI(String ChannelName) {
        ChannelInterface result = null;
        try {
            Class channel = Class.forName(ChannelName);
            // newInstance needs an accessible no-argument constructor. Any Exception, including a
            // failed cast to ChannelInterface, is only logged and leaves the result null.
            result =  (ChannelInterface) channel.newInstance();
        } catch (Exception e) {
            Log.e("ChannelManager", "寻找渠道对接类失败,如果不是母包请忽略这个错误");
        }
        return result;
    }

}
