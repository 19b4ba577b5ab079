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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * C2, D9, Xl and Je are aliases for order_sn, commodity_id, cp_trade_sn and money. Setting
     * either name of a pair overwrites the same field.
     */
    public String getC2() {
        return order_sn;
    }

    public void setC2(String c2) {
        this.order_sn = c2;
    }

    /**
     * Backs the same field as getCommodity_id.
     */
    public String getD9() {
        return commodity_id;
    }

    public void setD9(String d9) {
        this.commodity_id = d9;
    }

    /**
     * Backs the same field as getCp_trade_sn.
     */
    public String getXl() {
        return cp_trade_sn;
    }

    public void setXl(String xl) {
        this.cp_trade_sn = xl;
    }

    /**
     * Backs the same field as getMoney.
     */
    public String getJe() {
        return money;
    }

    public void setJe(String je) {
        this.money = je;
    }
}
