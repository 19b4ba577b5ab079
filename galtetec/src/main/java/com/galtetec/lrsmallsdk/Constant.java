/*
 * Collects shared map keys and result codes as interface fields, which Java makes public, static
 * and final; the strings are keys and the ints are outcome codes, grouped by feature. As
 * compile-time constants, their values are copied into each class that uses them, so changing one
 * requires recompiling every user.
 */
package com.galtetec.lrsmallsdk;

public interface Constant {
    String GAME_VERSION = "gameVersion";
    String UID = "uid";
    String CONTENT = "content";
    String TIME = "time";
    String ISPAD = "is_pad";

    String APPID = "app_id";
    String EAPPID = "eapp_id";
    String STRENGTH = "strength";
    String TYPE = "type";
    /**
     * The field is named DATE, but the key it holds is "data".
     */
    String DATE = "data";
    String STATE = "state";

    String RID = "rid";
    String RN = "rn";
    String RL = "rl";
    String EVENT = "event";
    String EXTRA = "extra";

    String URL = "url";
    String VERSION = "version";

    String DL_TYPE = "dl_type";
    String DL_MAX_SIZE = "max_size";
    String DL_PROGRESS = "progress";

    String SUB_INFO = "sub_info";

    //接口返回
    int INIT_SUCCESS = 1;
    int INIT_ERROR = 0;

    int SAVE_GAME_SUCCESS = 1;
    int SAVE_GAME_ERROR = 0;

    int GET_GAME_SUCCESS = 1;
    int GET_GAME_ERROR = 0;

    int BUY_SUCCESS = 1;
    int BUY_CANCEL = 2;
    int BUY_ERROR = 0;

    /**
     * Unlike the groups above, 0 here is a normal outcome rather than an error; the error code is
     * 2.
     */
    int SHOP_LOGIN = 0;
    int SHOP_COLOSE = 1;
    int SHOP_ERROR = 2;

    int QUERY_SUB_SUCCESS = 1;
    int QUERY_SUB_ERROR = 0;

    int EXIT_SUCCESS = 1;

    String CODE = "code";
    String MESSAGE = "msg";
    String OFFLINE_TIME = "offline_time";

    int CODE_SUCCESS = 1;
    int CODE_ERROR = 0;

    int ORDER_SUCCESS = 1;
    int ORDER_EMPTY = 2;

    /**
     * Here the error code is 1, not 0 as elsewhere. These codes are powers of two except
     * PAY_FINISH: 10 is 2 + 8, so a bitwise test for PAY_SUCCESS or PAY_UNKNOW also matches it.
     */
    int PAY_ERROR = 1;
    int PAY_SUCCESS = 2;
    int PAY_CANCEL = 4;
    int PAY_UNKNOW = 8;
    int PAY_FINISH = 10;

    String PAY_OID = "pay_oid";
    String PAY_PID = "pay_pid";
    String PAY_CP_OID = "pay_cp_oid";

    String MONEY = "money";

    interface PAY {
        String PRODUCT_NAME = "product_name";
        String AMOUNT = "amount";
    }

    class PRODUCT {
        public static final String CP_PRODUCT_ID = "cp_pid";
        public static final String GOOGLE_PRODUCT_ID = "ga_pid";
        public static final String PRICE = "price";
    }

    String ADPOS_ID = "adpos_id";
    String GAME_UID = "game_uid";
    String LIMITTIME = "limitTime";
    String SHOWTIME = "showTime";
    String LOCATION = "location";
    String OFFSET_X = "offsetX";
    String OFFSET_Y = "offsetY";
    String WIDTH = "width";
    String HEIGHT = "height";
    String INTERVAL = "interval";
    String CLOSABLE = "closable";
    String INFOFLOW = "info_flow";
    String FLOAT = "float";

    /**
     * AD_ and DL_ codes reuse the same small ints, for example 1 is both AD_SHOW and DL_START, so
     * a code needs its group to be read correctly.
     */
    int AD_SHOW = 1;
    int AD_ERROR = 0;
    int AD_CLOSE = 2;
    int AD_CLICK = 3;
    int AD_ENCOURAGE = 4;
    int AD_LOAD = 5;
    int AD_ENCOURAGE_ERROR = 6;
    int AD_SKIP = 7;

    String AD_TYPE = "ad_type";
    String AD_ID = "ad_id";
    String AD_FUNCTION = "ad_function";
    /**
     * Same value as FLOAT, so the two cannot both be case labels in one switch.
     */
    String AD_FC_FLOAT = "float";

    int DL_START = 1;
    int DL_ERROR = 0;
    int DL_ING = 2;
    int DL_FINISH = 3;
    int IS_FINISH = 4;
    int IS_ERROR = 5;
}
