package com.galtetec.lrsmallsdk.buy.iapi;

import org.json.JSONArray;

public interface ProductCallBack {
    /**
     * 成功
     *
     * @param data
     */
    void onSuccess(String discount, String stopTime, JSONArray data);

    /**
     * 失败
     *
     * @param failCode
     * @param failReason
     */
    void onFail(int failCode, String failReason);
}
