package com.galtetec.lrsmallsdk.verifyname;

/**
 * code 1 success, 2 cancelled, anything else failed.
 */
public interface VerifyNameListener {
    void result(int code, String msg, VerifyNameEnitity verifyNameEnitity);
}
