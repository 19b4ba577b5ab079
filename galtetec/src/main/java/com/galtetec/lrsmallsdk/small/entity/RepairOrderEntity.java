/*
 * Plain holder for one order record: two order ids, a product id and an amount, all kept as
 * strings with getters and setters that store and return values unchanged. The amount is text, so
 * any arithmetic needs parsing first.
 */
package com.galtetec.lrsmallsdk.small.entity;

public class RepairOrderEntity {

    private String oId;
    private String productId;
    private String cpOId;
    private String money;

    public String getOId() {
        return oId;
    }

    public void setOId(String oId) {
        this.oId = oId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOId() {
        return cpOId;
    }

    public void setCpOId(String cpOId) {
        this.cpOId = cpOId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
