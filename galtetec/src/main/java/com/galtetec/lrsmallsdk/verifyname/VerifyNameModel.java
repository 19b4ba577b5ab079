/*
 * Sends a real-name check of a name and ID number for the current user and app as a signed POST.
 * The result goes back through one callback with code 1 for success and 0 for failure. A missing
 * uid or app id fails at once, and no request is sent.
 */
package com.galtetec.lrsmallsdk.verifyname;

import android.text.TextUtils;

import com.galtetec.lrbasecompose.network.HttpCallBack;
import com.galtetec.lrbasecompose.network.HttpHelper;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrbasecompose.utils.TimeUtil;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.base.BaseModel;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 */
public class VerifyNameModel extends BaseModel {

    private void showLog(String msg){
        SmallLog.show("VerifyNameModel",msg);
    }

    /**
     * 提交实名认证
     */
    public void verifyName(String name, String idCard, final OnVerifyNameCallBack onVerifyNameCallBack){
        String uid = SmallManager.getInstance().getUid();
        showLog("verifyname request the uid is "+uid);
        // The callback is called here without a null check, so callers must pass one. Checking the
        // uid first means the app id is not read when the uid is missing.
        if(TextUtils.isEmpty(uid)){
            onVerifyNameCallBack.onResult(0, UIManager.getText(BR.string.tips_cannot_get_uid),null);
            return;
        }

        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is "+ appId);
        if(TextUtils.isEmpty(appId)){
            onVerifyNameCallBack.onResult(0, UIManager.getText(BR.string.tips_cannot_get_appid),null);
            return;
        }

        Map<String,Object> params = new HashMap<>();
        params.put("uid",uid);
        params.put("app_id", appId);
        // The current Unix time is sent and is one of the signed fields.
        params.put("time",TimeUtil.unixTimeString());
        params.put("name",name);
        params.put("id_card",idCard);
        // The sign is computed from the map as it stands, so it covers only the five fields above.
        // Any field added after this line is not signed.
        params.put("sign",getSign(params));

        HttpHelper httpHelper = getHttpBuilder().setRequestTime(2,true).setTime(10L).build();
        httpHelper.doPost(Constant.URL_REAL_NAME, params, new HttpCallBack<VerifyNameEnitity>() {
            @Override
            public void onSuccess(VerifyNameEnitity data, int code, String message) {
                showLog("request init result success "+code);
                // Any HTTP success maps to 1 whatever the server code. The data may still be null,
                // and VnController treats that as a failed update that the user can retry.
                if(onVerifyNameCallBack != null){
                    onVerifyNameCallBack.onResult(1,message,data);
                }
            }

            @Override
            public void onError(VerifyNameEnitity data, int code, String message) {
                // The base error handling runs before the result is reported.
                super.onError(data, code, message);
                showLog("request init result error "+code);
                if(onVerifyNameCallBack != null){
                    // The message comes from getHttpErrorMsg, not straight from the server.
                    onVerifyNameCallBack.onResult(0,getHttpErrorMsg(code,message),data);
                }
            }
        });
    }

    public interface OnVerifyNameCallBack{
        /**
         * @param code
         *      1：成功 0：失败
         */
        void onResult(int code,String msg,VerifyNameEnitity verifyNameEnitity);
    }
}
