package com.galtetec.lrsmallsdk.small;

import org.json.JSONObject;

/**
 * SmallSdk's result callback: code 1 for success and 0 for failure unless the call says otherwise.
 */
public interface ICallBack {
    void result(int code, JSONObject jobj);
}
