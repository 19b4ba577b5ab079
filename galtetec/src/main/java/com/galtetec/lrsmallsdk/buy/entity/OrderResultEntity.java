/*
 * Holds the response from order creation: the order number, a store commodity id, a notify URL, an
 * explain URL and a link, each behind a plain getter and setter.
 */
package com.galtetec.lrsmallsdk.buy.entity;

/************************************************
 * {@link OrderResultEntity}
 * tip : 生单返回
 ***********************************************/
public class OrderResultEntity {
    //订单号
    private String order_sn;
    //苹果商品列表id
    private String apple_commodity_id;
    //支付回调接口
    private String notify_url;
    //充值说明接口
    private String explain_url;
    //链接
    private String url;

    /**
     * Leaves every field null until a setter or a parser fills it.
     */
    public OrderResultEntity() {
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getApple_commodity_id() {
        return apple_commodity_id;
    }

    public void setApple_commodity_id(String apple_commodity_id) {
        this.apple_commodity_id = apple_commodity_id;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getExplain_url() {
        return explain_url;
    }

    public void setExplain_url(String explain_url) {
        this.explain_url = explain_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
