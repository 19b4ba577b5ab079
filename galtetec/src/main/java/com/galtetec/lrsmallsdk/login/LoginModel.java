/*
 * Sends the SDK's account requests to the server and reports each outcome through small callback
 * interfaces. The requests cover phone, password and token login, registration, real-name check,
 * online report, SMS code, phone binding and account lookup. Each public method first checks
 * identifiers from SmallManager and stops with code 0 and a localized tip if one is empty. It then
 * fills a parameter map, appends a signature from getSign over that map, builds an HttpHelper and
 * posts asynchronously. Replies become code 1 on success and 0 on error, with 401 kept apart for
 * three token-bearing calls. The static userInfo supplies the access-token and authcode headers
 * for calls made after login.
 */
package com.galtetec.lrsmallsdk.login;

import android.os.Build;
import android.text.TextUtils;

import com.galtetec.lrbasecompose.network.HttpCallBack;
import com.galtetec.lrbasecompose.network.HttpHelper;
import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrbasecompose.utils.TimeUtil;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.base.BaseModel;
import com.galtetec.lrsmallsdk.inter.ILrCallback;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.utils.DeviceInfoManager;
import com.galtetec.lrsmallsdk.utils.MiitHelper;
import com.galtetec.lrsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method builds its own HttpHelper per call, so no request state is kept between calls apart
 * from the two static fields.
 */
public class LoginModel extends BaseModel {

    /**
     * Shared across all instances and only read here, by realName, online and bindPhone to fill
     * request headers; it stays null until assigned from outside this class, and while null those
     * requests go out without the token headers.
     */
    public static UserInfo userInfo = null;
    public static ILrCallback logoutCallback = null;

    /**
     * Logs in with a phone number and SMS code; on validation failure the callback is invoked
     * synchronously before any request, so callers must pass a non-null callback even though the
     * async branches check for null.
     */
    public void loginByPhone(String phone, String code, final LoginCallBack loginCallBack) {

        // Checks run in a fixed order uid, app id, channel, and only the first empty one is
        // reported; with both uid and app id empty the caller gets only the uid tip.
        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid) , null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid) , null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(junhaiChannel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel) , null);
            return;
        }

        // Every value placed here before the sign line is visible to getSign; a parameter added
        // after that line would be sent but left out of what getSign received.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("ld", junhaiChannel); //这里是对接SDK的渠道
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // When getSdkType() returns 2 the oaid key is absent from the map entirely, so neither the
        // request nor the signed set contains it; any other type adds it.
        if(SmallManager.getInstance().getSdkType() != 2){
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }
        // The sign key is put last, so getSign sees every other field but never a sign entry of
        // its own.
        params.put("sign", getSign(params));

        // Same builder settings (setRequestTime(2, false), setTime(10L)) are used by every request
        // in this class; change them together if the server's timing expectations change.
        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setTime(10L).build();

        // Success forwards the parsed UserInfo and server message with code 1; the caller decides
        // what to do with it, since this method does not store it into userInfo.
        httpHelper.doPost(Constant.URL_LOGIN_PHONE, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int code, String message) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, message, data);
                }
            }

            // The base onError runs before the caller is told, and the message is passed through
            // getHttpErrorMsg with the HTTP code; any non-success becomes code 0 here, including
            // 401.
            @Override
            public void onError(UserInfo data, int code, String message) {
                super.onError(data, code, message);
                if (loginCallBack != null) {
                    loginCallBack.result(0, getHttpErrorMsg(code, message), data);
                }
            }
        });

    }

    /**
     * Password login; same checks, device fields and result mapping as loginByPhone, but the body
     * carries username and a hashed password and goes to URL_LOGIN.
     */
    public void loginByAccount(String username, String pwd, final LoginCallBack loginCallBack) {

        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid) , null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid) , null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(junhaiChannel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel) , null);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        // The password is sent as HashUtils.md5 of the input, so the server compares against that
        // hash, not the plain text.
        params.put("pwd", HashUtils.md5(pwd));
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("ld", junhaiChannel); //这里是对接SDK的渠道
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if(SmallManager.getInstance().getSdkType() != 2){
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }
        params.put("sign", getSign(params));

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setTime(10L).build();

        httpHelper.doPost(Constant.URL_LOGIN, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int code, String message) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, message, data);
                }
            }

            @Override
            public void onError(UserInfo data, int code, String message) {
                super.onError(data, code, message);
                if (loginCallBack != null) {
                    loginCallBack.result(0, getHttpErrorMsg(code, message), data);
                }
            }
        });

    }

    /**
     * Logs in with a previously issued token; unlike the phone and password logins it reports 401
     * separately so the caller can fall back to another login.
     */
    public void quickLogin(String token, final LoginCallBack loginCallBack) {

        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid) , null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid) , null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(junhaiChannel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel) , null);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("ld", junhaiChannel); //这里是对接SDK的渠道
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if(SmallManager.getInstance().getSdkType() != 2){
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }
        params.put("sign", getSign(params));

        // The token travels only as the access-token header, not in params, so it is outside what
        // getSign was given.
        Map<String, String> header = new HashMap<>();
        header.put("access-token", token);

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setHeads(header).setTime(10L).build();

        httpHelper.doPost(Constant.URL_LOGIN_QUICK, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int code, String message) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, message, data);
                }
            }

            // Code 401 is passed through unchanged as the result code; every other failure maps to
            // 0. Example: a server 401 yields result(401, msg, data), a 500 yields result(0, msg,
            // data).
            @Override
            public void onError(UserInfo data, int code, String message) {
                super.onError(data, code, message);
                if (loginCallBack != null) {
                    if(code == 401){//token过期的情况
                        loginCallBack.result(401, getHttpErrorMsg(code, message), data);
                    } else {
                        loginCallBack.result(0, getHttpErrorMsg(code, message), data);
                    }
                }
            }
        });

    }

    /**
     * Submits ID card, name, phone and SMS code for real-name verification, authenticating with
     * whatever token and auth code the static userInfo currently holds.
     */
    public void realName(String id_card, String name, String phone, String code, final LoginCallBack loginCallBack) {

        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid) , null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid) , null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(junhaiChannel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel) , null);
            return;
        }

        // Only identity fields, uid, app id and time are signed here; device fields such as imei
        // and oaid are not sent, although the channel check above must still pass.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("id_card", id_card);
        params.put("name", name);
        params.put("phone", phone);
        params.put("code", code);
        params.put("time", TimeUtil.unixTimeString());
        params.put("sign", getSign(params));

        // Each header is added only when userInfo is non-null and that value is non-empty; with
        // userInfo null the header map is empty and the request is still posted.
        Map<String, String> header = new HashMap<>();
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getToken())){
            header.put("access-token", userInfo.getToken());
        }
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getAuth_code())){
            header.put("authcode", userInfo.getAuth_code());
        }

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setHeads(header).setTime(10L).build();

        httpHelper.doPost(Constant.URL_REALNAME_AUTH, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int code, String message) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, message, data);
                }
            }

            @Override
            public void onError(UserInfo data, int code, String message) {
                super.onError(data, code, message);
                if (loginCallBack != null) {
                    // Same split as quickLogin: 401 reaches the caller as 401, anything else as 0.
                    if(code == 401){//token过期的情况
                        loginCallBack.result(401, getHttpErrorMsg(code, message), data);
                    } else {
                        loginCallBack.result(0, getHttpErrorMsg(code, message), data);
                    }
                }
            }
        });

    }

    /**
     * Reports the user as online with a minimal signed body of uid, app id and time; the channel
     * is checked but not sent, and the token header comes from userInfo.
     */
    public void online(final LoginCallBack loginCallBack) {

        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid) , null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid) , null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(junhaiChannel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel) , null);
            return;
        }

        // Body size is fixed at three fields plus sign, so the signature here covers far fewer
        // keys than in the login calls.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("time", TimeUtil.unixTimeString());
        params.put("sign", getSign(params));

        Map<String, String> header = new HashMap<>();
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getToken())){
            header.put("access-token", userInfo.getToken());
        }

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setHeads(header).setTime(10L).build();

        httpHelper.doPost(Constant.URL_ONLINE, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int code, String message) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, message, data);
                }
            }

            @Override
            public void onError(UserInfo data, int code, String message) {
                super.onError(data, code, message);
                if (loginCallBack != null) {
                    // A 401 here lets the caller treat the stored token as expired; other failures
                    // return 0.
                    if(code == 401){//token过期的情况
                        loginCallBack.result(401, getHttpErrorMsg(code, message), data);
                    } else {
                        loginCallBack.result(0, getHttpErrorMsg(code, message), data);
                    }
                }
            }
        });

    }

    /**
     * Registers a username and password with the same device fields as the logins, and reports the
     * new UserInfo on success with code 1.
     */
    public void regist(String username, String pwd, final LoginCallBack loginCallBack) {

        String uid = SmallManager.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid) , null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid) , null);
            return;
        }
        String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
        if (TextUtils.isEmpty(junhaiChannel)) {
            loginCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel) , null);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("pwd", HashUtils.md5(pwd));
        params.put("uid", uid);
        params.put("app_id", appId);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("gv", SmallManager.getInstance().getGameVersion());
        params.put("model", DeviceInfoManager.getInstance().getDeviceName());
        params.put("ld", junhaiChannel); //这里是对接SDK的渠道
        params.put("time", TimeUtil.unixTimeString());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("sdkv", SmallManager.getInstance().getSdkVersion());
        params.put("ad_id", SmallManager.getInstance().getAdid());
        params.put("sa_gr", SmallManager.getInstance().sgVerision);
        params.put("ua", SmallManager.getInstance().getUseragent());
        // reg_type is a fixed string "2" and, being added before the sign line, is included in
        // what getSign receives.
        params.put("reg_type", "2");
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        if(SmallManager.getInstance().getSdkType() != 2){
            params.put("oaid", MiitHelper.getInstance().getOaid());
        }
        params.put("sign", getSign(params));

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setTime(10L).build();

        httpHelper.doPost(Constant.URL_REGIST, params, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, int code, String message) {
                if (loginCallBack != null) {
                    loginCallBack.result(1, message, data);
                }
            }

            @Override
            public void onError(UserInfo data, int code, String message) {
                // Unlike the token-bearing calls, a 401 from registration is reported as 0 like
                // any other failure.
                super.onError(data, code, message);
                if (loginCallBack != null) {
                    loginCallBack.result(0, getHttpErrorMsg(code, message), data);
                }
            }
        });

    }

    /**
     * Requests an SMS code; only the app id is required, so this works before uid or channel are
     * available, and event is passed to the server unchanged.
     */
    public void getCode(String phone, String event, final GetCodeCallBack getCodeCallBack) {
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            getCodeCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("phone", phone);
        params.put("time", TimeUtil.unixTimeString());
        params.put("event", event);
        params.put("sign", getSign(params));

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setTime(10L).build();

        // The reply body is typed as a list of strings but ignored; only the message and a 1 or 0
        // reach the caller.
        httpHelper.doPost(Constant.URL_GET_CODE, params, new HttpCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> data, int code, String message) {
                if (getCodeCallBack != null) {
                    getCodeCallBack.result(1, message);
                }
            }

            @Override
            public void onError(List<String> data, int code, String message) {
                super.onError(data, code, message);
                if (getCodeCallBack != null) {
                    getCodeCallBack.result(0, getHttpErrorMsg(code, message));
                }
            }
        });
    }

    /**
     * Binds a phone to the logged-in account, reusing GetCodeCallBack since only a code and
     * message are returned.
     */
    public void bindPhone(String phone, String code, final GetCodeCallBack getCodeCallBack) {
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            getCodeCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("phone", phone);
        params.put("code", code);
        params.put("time", TimeUtil.unixTimeString());
        params.put("sign", getSign(params));

        // The token header is added only if userInfo holds a non-empty token; otherwise the
        // request is posted without it.
        Map<String, String> header = new HashMap<>();
        if(userInfo != null && !TextUtils.isEmpty(userInfo.getToken())){
            header.put("access-token", userInfo.getToken());
        }

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setHeads(header).setTime(10L).build();

        httpHelper.doPost(Constant.URL_BIND, params, new HttpCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> data, int code, String message) {
                if (getCodeCallBack != null) {
                    getCodeCallBack.result(1, message);
                }
            }

            // No 401 branch here, so an expired token reaches the caller as a plain 0.
            @Override
            public void onError(List<String> data, int code, String message) {
                super.onError(data, code, message);
                if (getCodeCallBack != null) {
                    getCodeCallBack.result(0, getHttpErrorMsg(code, message));
                }
            }
        });
    }

    /**
     * Fetches AccountInfo with just app id, time and sign; no uid, channel or token is sent, and
     * the result carries the parsed AccountInfo on success.
     */
    public void getAccount(final GetAccountCallBack getAccountCallBack) {
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            getAccountCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("time", TimeUtil.unixTimeString());
        params.put("sign", getSign(params));

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2, false).setTime(10L).build();

        httpHelper.doPost(Constant.URL_GET_ACCOUNT, params, new HttpCallBack<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo data, int code, String message) {
                if (getAccountCallBack != null) {
                    getAccountCallBack.result(1, message, data);
                }
            }

            @Override
            public void onError(AccountInfo data, int code, String message) {
                // On error the callback still receives whatever data object the HttpHelper
                // delivered, alongside code 0.
                super.onError(data, code, message);
                if (getAccountCallBack != null) {
                    getAccountCallBack.result(0, getHttpErrorMsg(code, message), data);
                }
            }
        });
    }

    /**
     * Result codes used with this interface in this class are 1 for success, 0 for any failure
     * including local validation, and 401 from quickLogin, realName and online; userInfo is null
     * on validation failure.
     */
    public interface LoginCallBack {
        void result(int code, String msg, UserInfo userInfo);
    }

    /**
     * Shared by getCode and bindPhone; code is 1 on success and 0 otherwise, with no 401 case.
     */
    public interface GetCodeCallBack {
        void result(int code, String msg);
    }

    /**
     * Code is 1 on success and 0 otherwise; accountInfo is null when the app id check fails before
     * any request.
     */
    public interface GetAccountCallBack{
        void result(int code, String msg, AccountInfo accountInfo);
    }
}
