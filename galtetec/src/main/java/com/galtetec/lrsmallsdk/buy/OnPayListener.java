package com.galtetec.lrsmallsdk.buy;

import com.galtetec.lrsmallsdk.buy.entity.PayResultEntity;

/**
 * Pay result: 2 paid, 4 cancelled, 10 finished (the order is then polled), 1 and 8 failed.
 */
public interface OnPayListener {
    void result(int code, String msg, PayResultEntity resultEntity);
}
