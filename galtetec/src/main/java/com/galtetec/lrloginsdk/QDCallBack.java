package com.galtetec.lrloginsdk;

import org.json.JSONObject;

/**
 * The sub-channel's init answer: one of Constant.Channel's results.
 */
public interface QDCallBack {
    void cannelResult(int result, JSONObject json);
}
