/*
 * Holds one payment's result as four strings (order number, product id, CP order id and money),
 * each null until set. PayRequestEntity creates one, fills the two ids from its order info, then
 * overwrites the order number and money from server data.
 */
package com.galtetec.lrsmallsdk.buy.entity;

/************************************************
 * {@link PayResultEntity}
 * tip : 支付结果（按照回调给cp的对象做出修改，也可按照接入文档进行请求修改）
 ***********************************************/
public class PayResultEntity {
    //订单编号
    private String order_sn;
    //产品ID
    private String commodity_id;
    //Cp自己的订单号
    private String cp_trade_sn;
    //金额
    private String money;

    /**
     * Every field starts null, not empty.
     */
    public PayResultEntity() {
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getCommodity_id() {
        return commodity_id;
    }

    public void setCommodity_id(String commodity_id) {
        this.commodity_id = commodity_id;
    }

    public String getCp_trade_sn() {
        return cp_trade_sn;
    }

    public void setCp_trade_sn(String cp_trade_sn) {
        this.cp_trade_sn = cp_trade_sn;
    }

    /**
     * The amount is kept as text and never parsed here.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
