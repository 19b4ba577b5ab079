package com.galtetec.lrsmallsdk.buy.iapi;

public interface BuyResultInterface {
    /**
     * 收到CP传递的数据
     *
     * @param code 数据标识
     * @param msg  数据内容
     */
    void sendCpData(String code, String msg);

    /**
     * 购买失败
     *
     * @param failReason 失败原因
     */
    void onBuyFail(String failReason);

    /**
     * 购买取消
     */
    void onBuyCancel();

    /**
     * 购买成功
     *
     */
    void onBuySuccess();

}
