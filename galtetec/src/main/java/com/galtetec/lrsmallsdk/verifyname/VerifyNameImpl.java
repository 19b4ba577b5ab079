package com.galtetec.lrsmallsdk.verifyname;

import android.app.Activity;

/**
 * Verify result: 1 success; 0 failure, not required or already verified; 2 cancelled or minor.
 * Child-protect result: 1 adult, 2 minor.
 */
public interface VerifyNameImpl {
    /**
     * 回调
     */
    interface OnVerifyNameListener{

        void onStart();

        /**
         * @param code
         *      1:成功 0:失败 2:取消实名
         */
        void onResult(int code, String msg);
    }

    interface OnChildProtectListener{
        /**
         * @param code
         *      1:成年 2：未成年
         */
        void onResult(int code, String msg);
    }
    /**
     * 开始实名
     */
    void startVerifyName(Activity activity, OnVerifyNameListener onVerifyNameListener);

    /**
     * 结束实名
     */
    void endVerifyName();
}
