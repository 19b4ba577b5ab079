/*
 * Plain data holder for initialization settings: a set of string ids, keys and flags, plus a
 * nested Update record and a nested RealName record. Each value has a matching getter and setter
 * that store and return it unchanged, with no validation or conversion. Setters accept null, and
 * the getters return the stored nested objects themselves, so a caller that changes a returned
 * Update or RealName changes the one held here.
 */
package com.galtetec.lrsmallsdk.small.entity;

public class InitEntity {

    private String adgdt_appid;//广点通参数
    private String adcsj_appid;//穿山甲参数
    private String adgg_appid;

    private String qqshare_appid;
    private String qqshare_appkey;
    private String wxshare_appid;
    private String wxshare_appkey;
    /**
     * Kept as a String like the other top-level values; any numeric or mode meaning has to be
     * parsed by the code that reads it.
     */
    private String con_mode;
    /**
     * Stored as text rather than a number, so comparing or doing arithmetic with it needs parsing
     * first.
     */
    private String time;//时间戳
    private String adfb_appid;
    /**
     * Null until setUpdate is called, and getUpdate then returns null, so callers must check it
     * before reading its fields.
     */
    private Update update;
    private String fb_share_link;
    /**
     * Also null until set; check getReal_name for null before reading state, adult or is_realname.
     */
    private RealName real_name;

    public RealName getReal_name() {
        return real_name;
    }

    public void setReal_name(RealName real_name) {
        this.real_name = real_name;
    }

    /**
     * Three int flags that default to 0 when never set, so an unset value cannot be told apart
     * from an explicit 0.
     */
    public static class RealName {
        private int state;
        private int adult;
        private int is_realname;


        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getAdult() {
            return adult;
        }

        public void setAdult(int adult) {
            this.adult = adult;
        }

        public int getIs_realname() {
            return is_realname;
        }

        public void setIs_realname(int is_realname) {
            this.is_realname = is_realname;
        }
    }

    /**
     * All four values are strings, including state and update_type, so an unset field reads as
     * null rather than 0 as in RealName.
     */
    public static class Update {
        private String state;
        private String link;
        private String update_type;
        private String msg;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getUpdate_type() {
            return update_type;
        }

        public void setUpdate_type(String update_type) {
            this.update_type = update_type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public String getAdcsj_appid() {
        return adcsj_appid;
    }

    public void setAdcsj_appid(String adcsj_appid) {
        this.adcsj_appid = adcsj_appid;
    }

    public String getAdgdt_appid() {
        return adgdt_appid;
    }

    public void setAdgdt_appid(String adgdt_appid) {
        this.adgdt_appid = adgdt_appid;
    }

    public String getQqshare_appid() {
        return qqshare_appid;
    }

    public void setQqshare_appid(String qqshare_appid) {
        this.qqshare_appid = qqshare_appid;
    }

    public String getQqshare_appkey() {
        return qqshare_appkey;
    }

    public void setQqshare_appkey(String qqshare_appkey) {
        this.qqshare_appkey = qqshare_appkey;
    }

    public String getWxshare_appid() {
        return wxshare_appid;
    }

    public void setWxshare_appid(String wxshare_appid) {
        this.wxshare_appid = wxshare_appid;
    }

    public String getWxshare_appkey() {
        return wxshare_appkey;
    }

    public void setWxshare_appkey(String wxshare_appkey) {
        this.wxshare_appkey = wxshare_appkey;
    }

    public String getCon_mode() {
        return con_mode;
    }

    public void setCon_mode(String con_mode) {
        this.con_mode = con_mode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAdfb_appid() {
        return adfb_appid;
    }

    public void setAdfb_appid(String adfb_appid) {
        this.adfb_appid = adfb_appid;
    }

    public Update getUpdate() {
        return update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }

    public String getAdgg_appid() {
        return adgg_appid;
    }

    public void setAdgg_appid(String adgg_appid) {
        this.adgg_appid = adgg_appid;
    }

    public String getFb_share_link() {
        return fb_share_link;
    }

    public void setFb_share_link(String fb_share_link) {
        this.fb_share_link = fb_share_link;
    }
}
