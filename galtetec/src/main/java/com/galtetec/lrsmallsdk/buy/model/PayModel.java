/*
 * Talks to the payment server for three operations: placing an order (pay), querying a user's
 * orders (queryOrder) and marking an order as delivered (updateOrder). Each one reads uid and
 * appId from the SmallManager singleton and reports a missing value at once through its callback
 * with code 0. It then builds a parameter map, adds the inherited getSign result last, and posts
 * the map with a fresh HttpHelper from getHttpBuilder. Query and pay also send the LoginModel
 * token as an access-token header, and on a 401 success code they call LoginModel.logoutCallback
 * instead of their own callback. Results come back asynchronously through the nested callback
 * interfaces.
 */
package com.galtetec.lrsmallsdk.buy.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galtetec.lrbasecompose.network.HttpCallBack;
import com.galtetec.lrbasecompose.network.HttpHelper;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrbasecompose.utils.TimeUtil;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.base.BaseModel;
import com.galtetec.lrsmallsdk.buy.entity.OrderResultEntity;
import com.galtetec.lrsmallsdk.buy.entity.PayRequestEntity;
import com.galtetec.lrsmallsdk.buy.entity.PayResultEntity;
import com.galtetec.lrsmallsdk.login.LoginModel;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.utils.DeviceInfoManager;
import com.galtetec.lrsmallsdk.utils.LogUtil;
import com.galtetec.lrsmallsdk.utils.MiitHelper;
import com.galtetec.lrsmallsdk.utils.RC4;
import com.galtetec.lrsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayModel extends BaseModel {
    private void showLog(String msg) {
        SmallLog.show("PayModel", msg);
    }

    /**
     * 查单
     */
    public void queryOrder(OnQueryCallBack onQueryCallBack) {
        // Queries without a CP order id; the two-argument form turns the null into an empty
        // string.
        queryOrder(null, onQueryCallBack);
    }

    /**
     * Checks uid, then context, then appId, and stops at the first missing one with code 0 and a
     * null list; onQueryCallBack must be non-null, since these early returns call it directly.
     */
    public void queryOrder(String cpOrderId, OnQueryCallBack onQueryCallBack) {
        String uid = SmallManager.getInstance().getUid();
        Context context = SmallManager.getInstance().getContext();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onQueryCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), null);
            return;
        }
        if (context == null) {
            onQueryCallBack.result(0, "获取上下文失败", null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        showLog("the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onQueryCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), null);
            return;
        }
        // A null id becomes an empty string, so the encoder never receives null here.
        if (cpOrderId == null) {
            cpOrderId = "";
        }

        String orderInfo = "";
        // If encoding throws, the error is only printed and orderInfo stays empty, so the request
        // is still sent with an empty u_order_info.
        try {
            QueryOrderCodec codec = new QueryOrderCodec();
            orderInfo = codec.encodeOrderInfo(context,uid,cpOrderId);

            LogUtil.i("mmp","加密结果："+orderInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }


        // uid and the order id reach the server only inside u_order_info; uid is not sent as a
        // separate field here.
        HashMap<String, Object> params = new HashMap<>();
        params.put("u_order_info", orderInfo);
        params.put("app_id", appId);
        params.put("time", TimeUtil.unixTimeString());
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        // sign is put last so getSign sees every other field; anything put into params after this
        // line is not in the map at signing time.
        params.put("sign", getSign(params));
        Map<String, String> header = new HashMap<>();
        // The header is added only when a user is logged in with a non-empty token; otherwise an
        // empty header map is sent.
        if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
            header.put("access-token", LoginModel.userInfo.getToken());
        }
        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2, true)
                .setHeads(header)
                .setTime(10L)
                .build();
        httpHelper.doPost(Constant.URL_QUERY_ORDER, params, new HttpCallBack<String>() {

            @Override
            public void onSuccess(String data, int code, String message) {
                showLog("request init result success " + code);
                // On HTTP 401 (unauthorized) only the global logout callback runs, with code 0,
                // and onQueryCallBack is not called at all.
                if (code == 401) {
                    if (LoginModel.logoutCallback != null) {
                        LoginModel.logoutCallback.callback(0, null);
                    }
                } else {
                    if (data != null && !data.isEmpty()) {
                        try {
                            QueryOrderCodec codec = new QueryOrderCodec();
                            // The body is decoded by the codec before Gson reads it as a JSON
                            // array of PayResultEntity; a failure in either step, including a Gson
                            // syntax error, ends in code 0 with the parse-error message.
                            String str = codec.decodeOrderList(data);
                            LogUtil.i(str);
                            Gson gson = new Gson();
                            List<PayResultEntity> resultData =
                                    gson.fromJson(str, new TypeToken<List<PayResultEntity>>() {
                                    }.getType());
                            if (onQueryCallBack != null) {
                                // Success reports code 1, not the server's code, together with the
                                // server message.
                                onQueryCallBack.result(1, message, resultData);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            if (onQueryCallBack != null) {
                                onQueryCallBack.result(0, "订单解析异常", null);
                            }
                        }
                    } else {
                        if (onQueryCallBack != null) {
                            // A null or empty body is reported as a failure with code 0 and a null
                            // list, not as an empty list with code 1.
                            onQueryCallBack.result(0, "获取订单列表为空", null);
                        }
                    }
                }
            }

            @Override
            public void onError(String data, int code, String message) {
                super.onError(data, code, message);
                showLog("query orders error " + code + " " + message);
                if (onQueryCallBack != null) {
                    // Errors pass the server message through but always report code 0, dropping
                    // the server's code.
                    onQueryCallBack.result(0, message, null);
                }
            }
        });
    }

    /**
     * 解码订单数据（Base64 + RC4）
     *
     * @param data 加密的字符串
     * @return 解码后的字符串，失败时返回原字符串
     */
    private String decodeOrder(String data) {
        // Base64-decodes the input with the DEFAULT flags and passes the bytes with the secret
        // from SmallManager to RC4.decry_RC4; any exception, such as invalid Base64, makes it
        // return the input unchanged.
        try {
            byte[] pwd_64 = Base64.decode(data, Base64.DEFAULT);

            return RC4.decry_RC4(pwd_64, SmallManager.getInstance().getSecret());
        } catch (Exception e) {
            showLog("getServiceTime decode error " + e.getMessage());
            e.printStackTrace();
            return data;
        }

    }

    /**
     * 改变订单状态为发货
     *
     * @param cpOrderId              cp订单号
     * @param onSendProductCallBack 发货结果回调
     */
    public void updateOrder(String cpOrderId,
                            OnSendProductCallBack onSendProductCallBack) {
        // With no callback there is nobody to report to, so no checks run and no request is sent.
        if (onSendProductCallBack == null) {
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        showLog("send product, the appId is " + appId);
        if (TextUtils.isEmpty(appId)) {
            onSendProductCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid),
                    cpOrderId);
            return;
        }
        String uid = SmallManager.getInstance().getUid();
        showLog("the uid is " + uid);
        if (TextUtils.isEmpty(uid)) {
            onSendProductCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), cpOrderId);
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("uid", uid);
        // cpOrderId is not validated; it goes out as order_sn exactly as given and is echoed back
        // as orderNo in every result.
        params.put("order_sn", cpOrderId);
        params.put("time", TimeUtil.unixTimeString());
        // As in queryOrder, sign must remain the last field put into params.
        params.put("sign", getSign(params));
        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2,true)
                .setTime(10L)
                .build();
        httpHelper.doPost(Constant.URL_SEND_PRODUCT, params, new HttpCallBack<List<String>>() {

            @Override
            public void onSuccess(List<String> data, int code, String message) {
                showLog("request send product result success " + code);
                // Both outcomes forward the server's own code and message unchanged, so callers
                // must interpret the code themselves; there is no 401 handling in this request.
                onSendProductCallBack.result(code, message, cpOrderId);
            }

            @Override
            public void onError(List<String> data, int code, String message) {
                super.onError(data, code, message);
                showLog("request send product result error " + code);
                onSendProductCallBack.result(code, message, cpOrderId);
            }

        });
    }

    /**
     * 发起支付
     *
     * @param payType        支付类型
     * @param requestData    请求参数
     * @param onPayCallBack 支付回调接口
     */
    public void pay(String payType,
                    PayRequestEntity requestData,
                    OnPayCallBack onPayCallBack) {
        // A null callback ends the call before any check or request.
        if (onPayCallBack == null) {
            return;
        }
        if (requestData != null && requestData.getOrderInfo() != null) {
            String uid = SmallManager.getInstance().getUid();
            showLog("the uid is " + uid);
            if (TextUtils.isEmpty(uid)) {
                onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_uid), true, null);
                return;
            }
            String appId = SmallManager.getInstance().getAppId();
            showLog("the appId is " + appId);
            if (TextUtils.isEmpty(appId)) {
                onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_appid), true, null);
                return;
            }

            // The channel is a third required value, and a missing one is reported like a missing
            // uid or appId.
            String junhaiChannel = SmallManager.getInstance().getJunhaiChannel();
            showLog("the junhaiChannel is " + junhaiChannel);
            if (TextUtils.isEmpty(junhaiChannel)) {
                onPayCallBack.result(0, UIManager.getText(BR.string.tips_cannot_get_channel), true, null);
                return;
            }

            // An order with a null or empty notify URL counts as native, so notifyUrl "" gives
            // true and any non-empty URL gives false; the value is declared final and captured by
            // the anonymous callback.
            final boolean isNative = TextUtils.isEmpty(requestData.getOrderInfo().getNotifyUrl());
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uid", uid);
            params.put("app_id", appId);
            params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
            params.put("os", DeviceInfoManager.getInstance().getOS());
            params.put("osv", Build.VERSION.RELEASE);
            params.put("sdkv", SmallManager.getInstance().getSdkVersion());
            params.put("gv", SmallManager.getInstance().getGameVersion());
            params.put("model", DeviceInfoManager.getInstance().getDeviceName());
            params.put("server", requestData.getOrderInfo().getServerID());
            params.put("cp_trade_sn", requestData.getOrderInfo().getCpOrderID());
            params.put("notify_url", requestData.getOrderInfo().getNotifyUrl());
            params.put("ld", junhaiChannel);
            params.put("pay_type", payType);
            params.put("commodity_id", requestData.getOrderInfo().getProductID());
            params.put("commodity", requestData.getOrderInfo().getProductName());
            params.put("money", requestData.getOrderInfo().getAmount());
            params.put("role_id", requestData.getOrderInfo().getRoleID());
            params.put("role_name", requestData.getOrderInfo().getRoleName());
            params.put("imei", DeviceInfoManager.getInstance().getIMEI());
            params.put("time", TimeUtil.unixTimeString());
            params.put("ad_id", SmallManager.getInstance().getAdid());
            params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
            params.put("extend",requestData.getOrderInfo().getExtend());
            // oaid is sent for every SDK type except 2, and since it is put before sign it is
            // covered by the signature when present.
            if (SmallManager.getInstance().getSdkType() != 2) {
                params.put("oaid", MiitHelper.getInstance().getOaid());
            }
            // sign must stay the last field put, as in the other requests.
            params.put("sign", getSign(params));

            Map<String, String> header = new HashMap<>();
            if (LoginModel.userInfo != null && !TextUtils.isEmpty(LoginModel.userInfo.getToken())) {
                header.put("access-token", LoginModel.userInfo.getToken());
            }

            HttpHelper httpHelper = getHttpBuilder()
                    .setRequestTime(2,true)
                    .setHeads(header)
                    .setTime(10L)
                    .build();
            httpHelper.doPost(Constant.URL_ORDER, params, new HttpCallBack<OrderResultEntity>() {

                @Override
                public void onSuccess(OrderResultEntity data, int code, String message) {
                    showLog("request init result success " + code);
                    // On 401 only the logout callback runs; onPayCallBack receives nothing for
                    // this order.
                    if (code == 401) {
                        if (LoginModel.logoutCallback != null) {
                            LoginModel.logoutCallback.callback(0, null);
                        }
                    } else {
                        // The server's order result is stored on the caller's own requestData, and
                        // that same object is handed back.
                        requestData.setOrderResultEntity(data);
                        onPayCallBack.result(code, message, isNative, requestData);
                    }

                }

                @Override
                public void onError(OrderResultEntity data, int code, String message) {
                    super.onError(data, code, message);
                    showLog("request init result error " + code);
                    // Errors take the same path as success: the response entity is attached and
                    // the server code and message are passed through.
                    requestData.setOrderResultEntity(data);
                    onPayCallBack.result(code, message, isNative, requestData);
                }
            });
        } else {
            // Reached when requestData or its order info is null; isNative is true here, as in
            // every failure reported before the request.
            onPayCallBack.result(0, "获取下单参数错误", true, null);
        }
    }

    /**
     * queryOrder reports code 1 only for a parsed list and 0 for every failure, and data is null
     * whenever code is 0.
     */
    public interface OnQueryCallBack {
        /**
         * 查单的结果回调
         *
         * @param code
         * @param message
         * @param data
         */
        void result(int code, String message, List<PayResultEntity> data);
    }

    /**
     * code is 0 for local failures and the server's code otherwise; orderNo is always the
     * cpOrderId given to updateOrder.
     */
    public interface OnSendProductCallBack {
        /**
         * 通知服务器发货的结果回调
         *
         * @param code
         * @param message
         */
        void result(int code, String message, String orderNo);
    }

    /**
     * data is null only for failures before the request; after a response it is the caller's
     * requestData with its order result set.
     */
    public interface OnPayCallBack {
        /**
         * 支付的结果回调
         *
         * @param code
         * @param message
         * @param isNative 是否原生支付
         * @param data     订单信息
         */
        void result(int code, String message, boolean isNative, PayRequestEntity data);
    }
}
