/*
 * Gathers in one class the shared values the SDK works with: parameter and field key strings,
 * numeric result codes for ads, verification, shop and channel init, server addresses, cache file
 * names, web command words and activity request codes. No logic runs here, and the only
 * computation is joining the base addresses to their paths when the class initializes.
 */
package com.galtetec.lrsmallsdk.small;

/**
 * Constant names often differ from their values; for example CHANNEL is "ld", DN is "model" and
 * DATE is "data", so trace a key by its value. Some constants also share a value, like TYPE and
 * UPLOAD_TYPE with "type", and changing one leaves the other as it was.
 */
public class Constant {
    public static final String LEAVE_TIME = "leave_time";
    public static final String PLAY_TIMES = "play_times";
    public static final String IMEI = "imei";
    public static final String CHANNEL = "ld";
    public static final String PHONE = "phone";
    public static final String USERNAME = "username";
    public static final String PWD = "pwd";
    public static final String UID = "uid";
    public static final String OS = "os";
    public static final String APP_ID = "app_id";
    public static final String EAPP_ID = "eapp_id";
    public static final String USER_ID = "user_id";
    public static final String U_ORDER_INFO = "u_order_info";
    public static final String DEVICE_ID = "device_id";
    public static final String TIME = "time";
    public static final String SIGN = "sign";
    public static final String OSV = "osv";
    public static final String SKDV = "sdkv";
    public static final String GV = "gv";
    public static final String DN = "model";
    public static final String DATE = "data";
    public static final String OAID = "oaid";
    public static final String AD_ID = "ad_id";
    public static final String AND_ID = "and_id";
    public static final String TEXT = "text";
    public static final String SA_GR = "sa_gr";
    public static final String USERAGENT = "ua";
    public static final String SIGNSHA1 = "sign_sha1";
    public static final String EVENT = "event";
    public static final String REG_TYPE = "reg_type";
    public static final String EXTEND = "extend";
    public static final String ADPOS_ID = "adpos_id";
    public static final String ADUNION_ID = "adunion_id";
    public static final String ADUNION_ADID = "adunion_adid";
    public static final String NAME = "name";
    public static final String ID_CARD = "id_card";
    public static final String GOLD = "gold";
    public static final String CODE_ID = "code_id";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String UNIT_ID = "unit_id";
    public static final String PLATFORM = "platform";
    public static final String TYPE = "type";

    /*-----------------广告相关---------------------*/

    public static final int AD_ERROR = 0;
    /**
     * AD_START to AD_SKIP continue after AD_ERROR at 0, giving seven distinct ad codes from 0 to
     * 6. The groups below reuse the same small numbers, so a code only has meaning together with
     * its group.
     */
    public static final int AD_START = 1;
    public static final int AD_FINISH = 2;
    public static final int AD_CLICK = 3;
    public static final int AD_ENCOURAGE = 4;
    public static final int AD_LOAD = 5;
    public static final int AD_SKIP = 6;


    /**
     * VN_, CP_ and CODE_ all use 0 for error and 1 for success, and VN_CLOSE and CP_CHILD add a
     * third outcome at 2.
     */
    public static final int VN_ERROR = 0;
    public static final int VN_SUCCESS = 1;
    public static final int VN_CLOSE = 2;

    public static final int CP_ERROR = 0;
    public static final int CP_SUCCESS = 1;
    public static final int CP_CHILD = 2;

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR = 0;

    /*-----------------商城---------------------*/
    public static final int SHOP_LOGIN = 0;
    /**
     * The shop group breaks that pattern: SHOP_LOGIN above is 0 and SHOP_ERROR is 2, so a shop
     * result can't be checked against CODE_ERROR.
     */
    public static final int SHOP_COLOSE = 1;
    public static final int SHOP_ERROR = 2;

    /*-----------------上传---------------------*/
    public static final String UPLOAD_TYPE = "type";
    /**
     * UPLOAD_TYPE above equals TYPE, and UPLOAD_DUR and UPLOAD_EXTRA below equal DUR and EXTRA, so
     * each of these pairs names the same key.
     */
    public static final String UPLOAD_AD = "ad";
    public static final String UPLOAD_ADUNION = "adunion";
    public static final String UPLOAD_ADUNIONAD = "adunionad";
    public static final String UPLOAD_EVENT = "event";
    public static final String UPLOAD_EXTRA = "extra";
    public static final String UPLOAD_REQ_TIME = "req_time";
    public static final String UPLOAD_REPORT_TIME = "report_time";
    public static final String UPLOAD_DUR = "dur";
    public static final String UPLOAD_SHAREREQ = "sharereq";
    public static final String UPLOAD_SHARESUCC = "sharesucc";

    /*-----------------游戏上传数据---------------------*/
    public static final String REQ = "req";
    public static final String VIEW = "view";
    public static final String CLICK = "click";
    public static final String LOAD = "load";
    public static final String ERR = "err";
    public static final String REWARD = "reward";
    public static final String SKIP = "skip";
    public static final String ID = "id";
    public static final String LIFEID = "lifeid";
    public static final String DUR = "dur";//广告持续时间
    public static final String ST = "st";//平台类型
    public static final String RID = "rid";//广告返回ID
    public static final String RN = "rn";//广告返回 站内id
    public static final String RL = "rl";//返回链接

    /*--------------------充值相关-------------------*/
    public static final String SERVER_ID = "server";
    /**
     * These payment keys hold field names that differ from the constant names: CP_ORDER_ID is
     * "cp_trade_sn", PRODUCT_ID is "commodity_id" and AMOUNT is "money".
     */
    public static final String CP_ORDER_ID = "cp_trade_sn";
    public static final String NOTIFY_URL = "notify_url";
    public static final String PAY_TYPE = "pay_type";
    public static final String PRODUCT_ID = "commodity_id";
    public static final String PRODUCT_NAME = "commodity";
    public static final String AMOUNT = "money";
    public static final String ROLE_ID = "role_id";
    public static final String ROLE_NAME = "role_name";
    public static final String ORDER_SN = "order_sn";
    public static final String N_TOKEN = "token";
    /**
     * The N_ keys are camelCase while the keys above are snake_case, so keep each one exact when
     * editing.
     */
    public static final String N_PACKAGE_NAME = "packageName";
    public static final String N_PRODUCT_ID = "productId";
    public static final String N_ORDER_ID= "orderId";


    // 游戏数据
    public static final String ICON = "icon";
    public static final String COVER = "cover";
    public static final String VIDEO = "video";
    public static final String CONTENT = "content";


    // 游戏数据
    public static final String PACKGENAME = "packgeName";
    public static final String AppName = "AppName";
    public static final String AppID = "AppID";
    public static final String EXTRA = "extra";

    /**
     * Each address built on this base copies its value once, when the class initializes. Assigning
     * a new base at runtime therefore leaves URL_INIT and the rest unchanged unless they are
     * reassigned too. For example, URL_INIT is this base followed by "/v1/initial".
     */
    public static String URL_HTTP_BASE = "https://qd.sdk.example";
    public static String URL_LOG_HTTP_BASE = "  https://tj.sdk.example";
    public static String URL_HELP_HTTP_BASE = URL_HTTP_BASE +"/v1/help";

    public static String URL_INIT = URL_HTTP_BASE + "/v1/initial";
    public static String URL_REAL_NAME = URL_HTTP_BASE + "/v1/user/real-name-verification";
    /**
     * URL_SAVE_SERIALIZE and URL_GET_SERIALIZE hold the same address, so a save and a read can't
     * be told apart by URL alone.
     */
    public static String URL_SAVE_SERIALIZE = URL_HTTP_BASE + "/v1/date-persistence";
    public static String URL_GET_SERIALIZE = URL_HTTP_BASE + "/v1/date-persistence";
    public static String URL_GET_SERVICETIME = URL_HTTP_BASE + "/v1/service-time";

    //充值
    public static String URL_PRODUCT_LIST = URL_HTTP_BASE + "/v1/get-currency";
    public static String URL_USER_RECORD = URL_HTTP_BASE + "/v1/renew/user-record";
    public static String URL_ORDER = URL_HTTP_BASE + "/v1/unified-order";
    public static String URL_SEND_PRODUCT = URL_HTTP_BASE + "/v1/notify-order";
    public static String URL_QUERY_ORDER = URL_HTTP_BASE + "/v1/push-olog-v2";
    public static String URL_ADD_MONEY = URL_HTTP_BASE + "/v1/recharge";

    //日志上传
    public static String URL_LOG_AD = URL_LOG_HTTP_BASE + "/v1/log/ad";
    public static String URL_LOG_COMMON = URL_LOG_HTTP_BASE + "/v1/log/common";

    //登录
    public static String URL_LOGIN_PHONE 			= URL_HTTP_BASE + "/v1/plogin";
    public static String URL_LOGIN_QUICK 			= URL_HTTP_BASE + "/v1/qlogin";
    public static String URL_GET_ACCOUNT 			= URL_HTTP_BASE + "/v1/random";
    public static String URL_GET_CODE 			    = URL_HTTP_BASE + "/v1/verifycode";
    public static String URL_LOGIN 			        = URL_HTTP_BASE + "/v1/login";
    public static String URL_REGIST  	 			= URL_HTTP_BASE + "/v1/reg";
    public static String URL_BIND  			    	= URL_HTTP_BASE + "/v1/bindphone";
    public static String URL_REALNAME_AUTH          = URL_HTTP_BASE + "/v1/realname";   //实名制验证的接口
    public static String URL_ONLINE                 = URL_HTTP_BASE + "/v1/online"; // 防沉迷登录心跳接口

    // 用户协议和隐私政策的链接地址
    public static String URL_PRIVACY                = URL_HTTP_BASE + "/privacy_policy.html";
    public static String URL_AGREEMENT              = URL_HTTP_BASE + "/user_agreement.html";

    public static final String SYCVERSION		    = "SYCVERSION";
    /**
     * USERINFO holds the same value as FILENAME_USERINFO in the file name group below.
     */
    public static final String USERINFO             = "userinfo";
    public static final String LIMITTIME            = "limitTime";
    public static final String SHOWTIME             = "showTime";
    public static final String AD_DATA              = "ad_data";
    public static final String AD_TYPE              = "ad_type";
    public static final String REWARD_AD_DATA       = "reward_ad_data";
    public static final String STATE                = "state";
    public static final String MSG                  = "msg";
    public static final String CODE                 = "code";

    /*---文件夹分类--*/
    public static String FILENAME_BASE      = "qdsdk";          //base目录名
    /**
     * FILENAME_BASE above is the only non-final field in this group, so it alone can be
     * reassigned. Some names start with "/" (user, db, daily, syncache, data) and others don't
     * (update, userinfo, log), so keep each form when editing.
     */
    public static final String FILENAME_UPDATE       = "update";        //升级文件
    public static final String FILENAME_USER         = "/user";         //缓存信息
    public static final String FILENAME_USER_DB      = "/db";           //数据库文件
    public static final String FILENAME_DAILY        = "/daily";        //账号记录
    public static final String FILENAME_SYNCACHE     = "/syncache";     //最近记录的配置
    public static final String FILENAME_DATA         = "/data";         //游戏数据
    public static final String FILENAME_USERINFO     = "userinfo";      //账号信息
    public static final String FILENAME_LOG          = "log";           //日志存储

    //--权限相关文件--//
    public static final String PATH_PERMISSION_CONFIG   = "config/permission_config.json";  //权限缓存
    public static final String PATH_CONFIG   = "config/config";  //配置文件




    /*--拦截标记--*/
    public static final String INTERCEPT = "f23ed13e";


    /*-----js拦截----*/
    public static final String COLOSE_WEB = "pclose";      //关闭网页
    /**
     * GO_WEB and FLY_WEB share a comment but hold different words, "go" and "fly", so they are
     * separate commands.
     */
    public static final String GO_WEB     = "go";      //进入网页
    public static final String FLY_WEB     = "fly";      //进入网页
    public static final String CHGPWD_WEB = "chgpwd";  //修改密码
    public static final String COPY_WEB   = "copy";    //复制
    public static final String HTTP       = "http";
    public static final String HTTPS      = "https";
    public static final String WEIXIN     = "weixin";            //微信
    public static final String TEL        = "tel";               //电话
    public static final String WFTMINI        = "wftmini";


    //登录类型
    public static final String LOGIN              = "login";                //登录


    //startActivityForResult的参数常量
    public static final int INSTALL_REQUEST         =  50;               //安装权限状态
    /**
     * Request codes have to stay distinct so that a result can be matched to the launch that
     * caused it. They are 50 to 53, plus 417 for the cp package install.
     */
    public static final int INSTALL_CP_REQUEST      =  417;              //安装cp的安装包
    public static final int INTENT_WX          		=  51;               //打开微信请求
    public static final int INTENT_PHOTO            =  52;               //打开相册，获取照片
    public static final int INTENT_OUT              =  53;               //打开外部界面


    /*---渠道标记---- */
    public static final String CHANNEL_CLASS_NAME   = "com.ibingniao.channel.ChannelSdkManager"; //子渠道入口


    /*--数据库字段--*/
    public static final String DB_ORDER_ID      = "order_id";
    public static final String DB_PRODUCT_ID    = "product_id";
    public static final String DB_UID           = "user_id";
    public static final String DB_ORDER_STATE   = "order_state";
    public static final String DB_TIME          = "time";

    /**
     * Interface fields are implicitly public static final, so these act like the constants above.
     * NO_CHANNEL at -2 stays clear of the 0 and 1 init results.
     */
    public interface Channel {
        int NO_CHANNEL = -2;
        int  C_INIT_SUCCESS =  1;
        int  C_INIT_ERROR   =  0;
    }


    /*---振动类型---*/
    public static final int VIBRATE_WEAK   = 1;  //微弱振动
    /**
     * The three strengths span 1 to 255, with the medium level at 127.
     */
    public static final int VIBRATE_JUST   = 127;//中等振动
    public static final int VIBRATE_STRONG = 255;//强烈振动

    //上传广告数据的type
    public static final int UPLOAD_AD_TYPE_MOVE = 1;
    /**
     * These ad upload types are ints, 1 and 2, kept apart from the string UPLOAD_ values above.
     */
    public static final int UPLOAD_AD_TYPE_SPLASH = 2;

    /*小游戏uid属性*/
    public static final String SMALL_UID_KEYS = "10,6,10,3,5,8,6,4,6,7,7,8,4,5,9,4";
    /**
     * SMALL_UID_KEYS above is one string of sixteen comma-separated numbers, so using them as
     * numbers needs a split on commas and a parse of each part.
     */
    public static final String SMALL_UID_SIGN = "a";
}
