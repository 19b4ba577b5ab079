/*
 * Exposes sendCpData to page JavaScript through the @JavascriptInterface annotation and forwards
 * each call's JSON string unchanged to the listener stored by setQuitInterface.
 */
package com.galtetec.lrsmallsdk.buy.iapi;

import android.webkit.JavascriptInterface;

public class BuyInterface {
    /**
     * 获取完成数据接口
     */
    private BuyApiInterface quitInterface;

    /**
     * 接口name
     */
    public static final String INTERFACE_NAME = "android";

    /**
     * 发送数据接口
     *
     * @param jsonData json数据
     */
    @JavascriptInterface
    public void sendCpData(String jsonData){
        // setQuitInterface must run first, and page calls arrive on a WebView background thread,
        // not the UI thread.
        quitInterface.sendCpData(jsonData);
    }

    /**
     * 设置完成数据接口
     *
     * @param quitInterface 接口
     */
    public void setQuitInterface(BuyApiInterface quitInterface){
        this.quitInterface = quitInterface;
    }


    /**
     * 发送cp信息的接口
     *
     */
    public interface BuyApiInterface{
        /**
         * json数据
         *
         * @param jsonData json数据
         */
        void sendCpData(String jsonData);
    }
}
