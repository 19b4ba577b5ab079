/*
 * Carries one payment request through its steps. The caller's order info and OnPayListener are
 * fixed at construction. The order-creation result is attached later. A PayResultEntity is seeded
 * from the order info and refined by updateOrderData. A loop counter is bumped and read by
 * callers.
 */
package com.galtetec.lrsmallsdk.buy.entity;

import android.text.TextUtils;

import com.galtetec.lrsmallsdk.buy.OnPayListener;

/**
 * 支付请求
 */
public class PayRequestEntity {

    //支付订单
    private PayOrderInfo orderInfo;
    //Cp回调
    private OnPayListener onPayListener;
    //生单后的对象
    private OrderResultEntity orderResultEntity;
    //支付结果对象
    private PayResultEntity payResultEntity;

    /**
     * Starts at 0 and only grows; nothing here resets or caps it.
     */
    private int loopTimes;

    public PayRequestEntity(PayOrderInfo orderInfo, OnPayListener onPayListener) {
        this.orderInfo = orderInfo;
        this.onPayListener = onPayListener;
        // Seeds the commodity id and cp trade number from orderInfo; a null orderInfo leaves the
        // result empty.
        initPayResult();
    }

    /*
     *  初始化支付结果
     */
    private void initPayResult(){
        payResultEntity = new PayResultEntity();
        if(orderInfo != null){
            payResultEntity.setCommodity_id(orderInfo.getProductID());
            payResultEntity.setCp_trade_sn(orderInfo.getCpOrderID());
        }
    }

    /**
     * 更新订单信息
     * @param data 接口返回的订单
     */
    public void updateOrderData(PayResultEntity data){
        if(payResultEntity != null){
            // The commodity id and cp trade number are overwritten only when non-empty, so seeded
            // values survive blank responses, while order_sn and money are always overwritten,
            // even with null. data must be non-null.
            if(!TextUtils.isEmpty(data.getCommodity_id())){
                payResultEntity.setCommodity_id(data.getCommodity_id());
            }
            if(!TextUtils.isEmpty(data.getCp_trade_sn())){
                payResultEntity.setCp_trade_sn(data.getCp_trade_sn());
            }
            payResultEntity.setOrder_sn(data.getOrder_sn());
            payResultEntity.setMoney(data.getMoney());
        }
    }

    public PayResultEntity getPayResultEntity() {
        return payResultEntity;
    }

    /**
     * 设置订单对象
     */
    public void setOrderResultEntity(OrderResultEntity orderResultEntity) {
        this.orderResultEntity = orderResultEntity;
    }

    /**
     * 获取回调
     */
    public OnPayListener getOnPayListener() {
        return onPayListener;
    }

    /**
     * 获取订单信息
     */
    public PayOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public OrderResultEntity getOrderResultEntity() {
        return orderResultEntity;
    }

    public void addLoopTimes() {
        this.loopTimes++;
    }

    public int getLoopTimes(){
        return loopTimes;
    }
}
