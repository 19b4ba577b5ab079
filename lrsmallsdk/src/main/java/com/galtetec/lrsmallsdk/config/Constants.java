/*
 * Groups shared constants: string keys for role and server fields, integer codes for size units,
 * lowercase alignment names, and integer ad event codes, with the Chinese notes labelling each
 * event.
 */
package com.galtetec.lrsmallsdk.config;

public class Constants {

    /**
     * Most keys are snake_case, but UNION_NAME and LEVEL_TIME use camelCase, so match each value
     * exactly as written.
     */
    public static final String ROLE_ID = "role_id";
    public static final String ROLE_NAME = "role_name";
    public static final String ROLE_LEVEL = "role_level";
    public static final String SERVER_ID = "server_id";
    public static final String SERVER_NAME = "server_name";
    public static final String CREATE_TIME = "create_time";
    public static final String VIP_LV = "vip_lv";
    public static final String BALANCE = "balance";
    public static final String UNION_NAME = "unionName";
    public static final String LEVEL_TIME = "levelTime";

    /**
     * Unit codes run from 1 to 3, so 0 matches none of them.
     */
    public static final int UNIT_PX = 1;
    public static final int UNIT_DP = 2;
    public static final int UNIT_PER = 3;

    public static final String NONE = "none";
    public static final String START = "start";
    public static final String CENTER = "center";
    public static final String END = "end";

    /**
     * Event codes run from 0 to 6, with 0 meaning an error.
     */
    public static final int AD_EVENT_ERROR = 0;
    public static final int AD_EVENT_START = 1;//开始
    public static final int AD_EVENT_FINISH = 2;//结束
    public static final int AD_EVENT_CLICK = 3;//点击
    public static final int AD_EVENT_SHOW = 4;//曝光
    public static final int AD_EVENT_LOAD = 5;//广告加载完毕
    public static final int AD_EVENT_SKIP = 6;//开屏跳过
}
