/*
 * Is a plain mutable bean for one order, with text fields for the game's order id, amount,
 * product, server, role, notify URL and extend data. The setters store each value exactly as given
 * and nothing is checked, so null or empty values pass through. Getters return the stored values
 * unchanged.
 */
package com.galtetec.lrsmallsdk.buy.entity;

/**
 * The game's order. amount is in fen, as text.
 */
public class PayOrderInfo {
    private String cpOrderID;
    /**
     * Held as text, so the caller turns the fen amount into a string, for example 600 fen as
     * "600".
     */
    private String amount;
    private String productID;
    private String productName;
    private String serverID;
    private String roleID;
    private String roleName;
    /**
     * Stored without any URL parsing or checking.
     */
    private String notifyUrl;
    /**
     * Free text kept as given.
     */
    private String extend;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
