/*
 * Routes a payment URL to one handler by its scheme, the text before the first colon. http and
 * https share onHttpCallBack, weixin goes to onWxCallBack, f23ed13e is split into parts for
 * onCallBack, and any other scheme goes to onOtherCallBack. At most one callback method runs per
 * call, and it runs synchronously. A null or empty URL, or one with no text after a colon, goes to
 * error instead, and a null callback makes the call do nothing.
 */
package com.galtetec.lrsmallsdk.buy.manager;

import android.text.TextUtils;

public class PayHelper {
    /**
     * 支付转换
     *
     * @param url                  支付url
     * @param onSwitchPayCallBack 转换接口
     */
    public static void switchPay(String url, OnSwitchPayCallBack onSwitchPayCallBack) {
        if (onSwitchPayCallBack == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // split drops trailing empty strings, so "http:" or a URL with no colon yields one
            // element and reaches error; the match on headlist[0] is case-sensitive, so
            // "HTTPS:..." falls to onOtherCallBack.
            String[] headlist = url.split(":");
            if (headlist.length > 1) {
                String[] strings = null;
                switch (headlist[0]) {
                    case "http":
                    case "https":
                        onSwitchPayCallBack.onHttpCallBack(url);
                        break;
                    case "weixin":
                        onSwitchPayCallBack.onWxCallBack(url);
                        break;
                    case "f23ed13e":
                        strings = url.split("://|/");
                        if (strings == null || strings.length <= 1) {
                            onSwitchPayCallBack.onOtherCallBack(url);
                            break;
                        }
                        onSwitchPayCallBack.onCallBack(strings);
                        break;
                    default:
                        onSwitchPayCallBack.onOtherCallBack(url);
                        break;
                }
            } else {
                onSwitchPayCallBack.error("支付链接格式错误");
            }
        } else {
            onSwitchPayCallBack.error("不存在回调链接");
        }
    }

    public interface OnSwitchPayCallBack {
        /**
         * 客户端回调SDK
         *
         * @param strings
         */
        void onCallBack(String[] strings);

        /**
         * http回调
         *
         * @param url
         */
        void onHttpCallBack(String url);

        /**
         * 微信回调
         *
         * @param url
         */
        void onWxCallBack(String url);

        /**
         * 其他回调
         *
         * @param url
         */
        void onOtherCallBack(String url);

        /**
         * 错误返回
         *
         * @param error
         */
        void error(String error);
    }
}
