/*
 * Holds product price data parsed from a response and exposes it through a static instance that
 * getInstance creates empty on first use and setProductInfo replaces wholesale. Both the top-level
 * list and the list inside Default hold list items pairing cp_pid, ga_pid and price. Callers that
 * kept the old reference keep its stale data after a replacement.
 */
package com.galtetec.lrsmallsdk.buy.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductInfo {

    private static ProductInfo instance;

    /**
     * Starts as an empty JSONObject and changes only through its setter.
     */
    private JSONObject subProductInfo = new JSONObject();

    private List<list> list = new ArrayList<>();

    /**
     * These have getters only, so they stay "" unless a reflection-based parser such as Gson fills
     * them.
     */
    private String discount = "";
    private String stop_time = "";

    /**
     * Maps the JSON key "default", which cannot be a Java field name because it is a keyword.
     */
    @SerializedName("default")
    private Default mDefault;


    public static ProductInfo getInstance() {
        if (instance == null) {
            instance = new ProductInfo();
        }
        return instance;
    }

    /**
     * Although this is an instance method, it replaces the shared static instance; passing null
     * makes the next getInstance create a fresh empty one.
     */
    public void setProductInfo(ProductInfo productInfo) {
        instance = productInfo;
    }

    public JSONObject getSubProductInfo() {
        return subProductInfo;
    }

    public void setSubProductInfo(JSONObject subProductInfo) {
        this.subProductInfo = subProductInfo;
    }

    public class SubProductInfo {
        public String ga_pid = "";
        public String expiration_time = "";
        public String is_expiration = "";
    }

    public List<list> getList() {
        return list;
    }

    public void setList(List<list> list) {
        this.list = list;
    }

    public String getDiscount() {
        return discount;
    }

    public String getStop_time() {
        return stop_time;
    }

    public Default getmDefault() {
        return mDefault;
    }

    public void setmDefault(Default mDefault) {
        this.mDefault = mDefault;
    }

    public class list{
        private String cp_pid = "";
        private String ga_pid = "";
        private String price = "";

        public String getCp_pid() {
            return cp_pid;
        }

        public void setCp_pid(String cp_pid) {
            this.cp_pid = cp_pid;
        }

        public String getGa_pid() {
            return ga_pid;
        }

        public void setGa_pid(String ga_pid) {
            this.ga_pid = ga_pid;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    public class Default {
        private String currency = "";
        private String symbol = "";

        private List<list> list = new ArrayList<>();

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public List<list> getList() {
            return list;
        }

        public void setList(List<list> list) {
            this.list = list;
        }
    }
}
