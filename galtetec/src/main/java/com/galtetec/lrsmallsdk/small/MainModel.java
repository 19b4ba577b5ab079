/*
 * Sends the SDK's signed HTTP requests (init, cloud-save upload and fetch, server time, order
 * creation, product list, subscription query, event upload and purchase notification) and
 * downloads files with progress reporting. Each request method reads identity values from the
 * SmallManager and DeviceInfoManager singletons and puts them in a fresh map. It then adds a sign
 * computed from that map, builds an HttpHelper from getHttpBuilder, and turns the async reply into
 * a call on its own callback interface, with code 1 for success and 0 for failure. Checks that
 * fail before any request is sent report through the same callback with a localized message.
 * easyDownload and getFile share one URL-to-file rule, so a finished download can be reused
 * instead of fetched again.
 */
package com.galtetec.lrsmallsdk.small;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galtetec.lrbasecompose.network.BaseCallBack;
import com.galtetec.lrbasecompose.network.DownloadListener;
import com.galtetec.lrbasecompose.network.HttpCallBack;
import com.galtetec.lrbasecompose.network.HttpHelper;
import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrbasecompose.utils.TimeUtil;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.base.BaseModel;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.entity.ProductInfo;
import com.galtetec.lrsmallsdk.small.entity.InitEntity;
import com.galtetec.lrsmallsdk.small.entity.OrderEntity;
import com.galtetec.lrsmallsdk.small.entity.ServiceTimeEntity;
import com.galtetec.lrsmallsdk.utils.DeviceInfoManager;
import com.galtetec.lrsmallsdk.utils.MiitHelper;
import com.galtetec.lrsmallsdk.utils.UIManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Declares no fields of its own; every method builds a new parameter map and a new HttpHelper per
 * call, so concurrent calls share no request state here.
 */
public class MainModel extends BaseModel {

    /**
     * 获取初始化数据
     * @param initCallBack
     */
    public void init(InitCallBack initCallBack){
        // Three required values are checked in order (uid, then appId, then channel) and the first
        // empty one ends the call with code 0 and no request; with both uid and appId empty the
        // caller only hears about the uid.
        SmallLog.show("MainModel","start to get init data");
        String uid = SmallManager.getInstance().getUid();
        SmallLog.show("MainModel","the uid is " + uid);
        if (TextUtils.isEmpty(uid)){
            initCallBack.result(0,UIManager.getText(BR.string.tips_cannot_get_uid),null);
            return;
        }
        String appId = SmallManager.getInstance().getAppId();
        SmallLog.show("MainModel","the appId is " + appId);
        if (TextUtils.isEmpty(appId)){
            initCallBack.result(0,UIManager.getText(BR.string.tips_cannot_get_appid),null);
            return;
        }
        String channel = SmallManager.getInstance().getJunhaiChannel();
        SmallLog.show("MainModel","the junhaiChannel is " + channel);
        if (TextUtils.isEmpty(channel)){
            initCallBack.result(0,UIManager.getText(BR.string.tips_cannot_get_channel),null);
            return;
        }


        // HashMap accepts null values, so a device value that comes back null is still put under
        // its key rather than skipped.
        Map<String, Object> map = new HashMap<>();
        map.put("uid",uid);
        map.put("app_id",appId);
        map.put("os",DeviceInfoManager.getInstance().getOS());
        map.put("imei",DeviceInfoManager.getInstance().getIMEI());
        map.put("device_id",DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("gv",SmallManager.getInstance().getGameVersion());
        map.put("model",DeviceInfoManager.getInstance().getDeviceName());
        map.put("ld",channel);
        map.put("time",TimeUtil.unixTimeString());
        map.put("osv", Build.VERSION.RELEASE);
        map.put("sdkv",SmallManager.getInstance().getSdkVersion());
        map.put("ad_id",SmallManager.getInstance().getAdid());
        map.put("sa_gr",SmallManager.getInstance().sgVerision);
        map.put("ua",SmallManager.getInstance().getUseragent());
        map.put("and_id",DeviceInfoManager.getInstance().getAndroidID());
        // The oaid key exists only when the SDK type is not 2, so for type 2 the signed map has
        // one key fewer.
        if (SmallManager.getInstance().getSdkType()!=2)
            map.put("oaid", MiitHelper.getInstance().getOaid());
        // getSign is handed the map after every other entry is in, so the value it returns is
        // computed from all of them; anything put after this line could not be reflected in it.
        map.put("sign",getSign(map));
        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2,true)
                .setTime(10)
                .build();

        // doPost is asynchronous: init returns at once and the outcome arrives later through
        // initCallBack.
        httpHelper.doPost(Constant.URL_INIT, map, new HttpCallBack<InitEntity>() {
            @Override
            public void onSuccess(InitEntity data, int code, String msg) {
                // The caller always gets code 1 here, whatever code is passed in; that code is
                // only logged.
                SmallLog.show("MainModel","request init result success " + code);
                if (initCallBack != null) {
                    initCallBack.result(1, msg, data);
                }
            }

            @Override
            public void onError(InitEntity data, int code, String msg) {
                // The base error handling runs first, then getHttpErrorMsg turns the code and
                // server message into the text the caller receives.
                super.onError(data, code, msg);
                SmallLog.show("MainModel","request init result error " + code);
                if (initCallBack != null) {
                    initCallBack.result(0, BaseModel.getHttpErrorMsg(code, msg), data);
                }
            }
        });
    }

    /**
     * 上传存档数据
     * @param eAppId
     * @param uid
     * @param data
     * @param saveCallBack
     */
    public void saveDataTosService(String eAppId,String uid,String data,SaveCallBack saveCallBack){
        // Without a callback there is nowhere to report the outcome, so nothing is sent.
        if (saveCallBack == null){
            return;
        }
        // An empty uid argument falls back to the SDK's own uid; only when both are empty does the
        // save fail. For example, uid "" with a stored uid "u1" saves under "u1".
        if (TextUtils.isEmpty(uid)){
            String myUid = SmallManager.getInstance().getUid();
            if (TextUtils.isEmpty(myUid)){
                SmallLog.show("MainModel","the uid is " + uid);
                saveCallBack.result(0,UIManager.getText(BR.string.tips_cannot_get_uid));
                return;
            }
            uid = myUid;
        }
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)){
            SmallLog.show("MainModel","the appId is " + appId);
            saveCallBack.result(0,UIManager.getText(BR.string.tips_cannot_get_appid));
            return;
        }

        // Empty save data is rejected locally, while eAppId is not checked and is sent as given.
        if (TextUtils.isEmpty(data)){
            SmallLog.show("MainModel","the data is null");
            saveCallBack.result(0,UIManager.getText(BR.string.tips_data_null));
            return;
        }

        Map<String,Object> map = new HashMap<>();
        map.put("uid",uid);
        map.put("eapp_id",eAppId);
        map.put("app_id",appId);
        map.put("data",data);
        map.put("time",TimeUtil.unixTimeString());
        // The sign is taken after the uid fallback, so it is computed from the uid actually sent.
        map.put("sign",getSign(map));

        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(2,true)
                .setTime(30)
                .build();

        httpHelper.doPost(Constant.URL_SAVE_SERIALIZE, map, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                // Only a server code of 1 counts as a successful save; any other code reaching
                // onSuccess is passed on as 0 with the server's msg.
                if (code == 1){
                    saveCallBack.result(code,msg);
                }else {
                    saveCallBack.result(0,msg);
                }
            }

            @Override
            public void onError(Object data, int code, String msg) {
                super.onError(data, code, msg);
                saveCallBack.result(0,BaseModel.getHttpErrorMsg(code,msg));
            }
        });
    }

    /**
     * 获取服务器存档数据
     *
     * @param eAppId
     * @param uid
     * @param isDelete
     * @param putCallBack
     */
    public void getDataFromService(String eAppId,String uid,boolean isDelete,PutCallBack putCallBack){
        // Same guards as saveDataTosService: no callback means no request, and an empty uid falls
        // back to the stored uid.
        if (putCallBack == null){
            return;
        }
        if (TextUtils.isEmpty(uid)){
            String myUid = SmallManager.getInstance().getUid();
            if (TextUtils.isEmpty(myUid)){
                SmallLog.show("MainModel","the uid is " + uid);
                putCallBack.result(0,UIManager.getText(BR.string.tips_cannot_get_uid),null);
                return;
            }
            uid = myUid;
        }
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)){
            SmallLog.show("MainModel","the appId is " + appId);
            putCallBack.result(0,UIManager.getText(BR.string.tips_cannot_get_appid),null);
            return;
        }

        // isDelete only changes the first argument of setRequestTime, -2 instead of 2; it is not
        // sent to the server as a parameter.
        int requestCount = isDelete ? -2 : 2 ;

        Map<String,Object> map = new HashMap<>();
        map.put("uid",uid);
        map.put("eapp_id",eAppId);
        map.put("app_id",appId);
        map.put("time",TimeUtil.unixTimeString());
        map.put("sign",getSign(map));

        HttpHelper httpHelper = getHttpBuilder()
                .setRequestTime(requestCount,true)
                .setTime(30)
                .build();

        // The fetch signs the same fields as the save minus data, and uses doGet instead of
        // doPost.
        httpHelper.doGet(Constant.URL_GET_SERIALIZE, map, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                // Success needs both code 1 and a non-empty body; code 1 with an empty body is
                // reported as 0, with that empty data passed along.
                if (code==1 && !TextUtils.isEmpty(data)){
                    putCallBack.result(code,msg,data);
                }else {
                    putCallBack.result(0,msg,data);
                }
            }

            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
                // On error the caller always receives null data.
                putCallBack.result(0,BaseModel.getHttpErrorMsg(code,msg),null);
            }
        });
    }

    public void getServiceTime(GetServiceCaallBack getServiceCaallBack){
        // Server time needs only appId; no uid is sent, but the same sa_gr value as init is.
        String appId = SmallManager.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)){
            SmallLog.show("MainModel","the appId is " + appId);
            getServiceCaallBack.result(0,UIManager.getText(BR.string.tips_cannot_get_appid),null);
            return;
        }

        Map<String,Object> map = new HashMap<>();
        map.put("app_id",appId);
        map.put("time",TimeUtil.unixTimeString());
        map.put("sa_gr",SmallManager.getInstance().sgVerision);
        map.put("sign",getSign(map));

        // This builder gets only a time value and no request-time setting, unlike the other
        // requests in this class.
        HttpHelper httpHelper = getHttpBuilder()
                .setTime(10)
                .build();

        httpHelper.doGet(Constant.URL_GET_SERVICETIME, map, new HttpCallBack<ServiceTimeEntity>() {
            @Override
            public void onSuccess(ServiceTimeEntity data, int code, String msg) {
                // Code 1 passes through as 1; any other code is reported as 0 but still hands over
                // the parsed entity.
                if (code == 1) {
                    if (getServiceCaallBack != null) {
                        getServiceCaallBack.result(code,msg,data);
                    }
                } else {
                    if (getServiceCaallBack != null) {
                        getServiceCaallBack.result(0, msg, data);
                    }
                }
            }

            @Override
            public void onError(ServiceTimeEntity data, int code, String msg) {
                super.onError(data, code, msg);
                if (getServiceCaallBack != null) {
                    getServiceCaallBack.result(0, BaseModel.getHttpErrorMsg(code, msg), null);
                }
            }
        });
    }

    /**
     * 获取支付订单号
     * @param payType 支付渠道
     * @param orderInfo 订单信息
     * @param callBack 回调
     */
    public void requestOrderInfo(String payType, PayOrderInfo orderInfo, RequestOrderCallBack callBack) {
        // No local checks are made: empty uid or appId values are sent as they are, and orderInfo
        // must be non-null because its getters are called directly.
        SmallLog.showText("MainModel", "start requestOrderInfo");
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", SmallManager.getInstance().getUid());
        param.put("app_id", SmallManager.getInstance().getAppId());
        param.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        param.put("os", DeviceInfoManager.getInstance().getOS());
        param.put("osv", Build.VERSION.RELEASE);
        param.put("sdkv", SmallManager.getInstance().getSdkVersion());
        param.put("gv", SmallManager.getInstance().getGameVersion());
        param.put("model", DeviceInfoManager.getInstance().getDeviceName());
        // Server, caller order id, notify URL, product, amount and role come from PayOrderInfo;
        // only pay_type comes from the payType argument.
        param.put("server", orderInfo.getServerID());
        param.put("cp_trade_sn", orderInfo.getCpOrderID());
        param.put("notify_url", orderInfo.getNotifyUrl());
        param.put("ld", SmallManager.getInstance().getJunhaiChannel());
        param.put("pay_type", payType);
        param.put("commodity_id", orderInfo.getProductID());
        param.put("commodity", orderInfo.getProductName());
        param.put("money", orderInfo.getAmount());
        param.put("role_id", orderInfo.getRoleID());
        param.put("role_name", orderInfo.getRoleName());
        param.put("imei", DeviceInfoManager.getInstance().getIMEI());
        param.put("time", TimeUtil.unixTimeString());
        // The sign is computed over the twenty fields put above, including the time stamp.
        param.put("sign", getSign(param));

        HttpHelper httpHelper =  getHttpBuilder()
                .setRequestTime(2,true)
                .setTime(10)
                .build();
        httpHelper.doPost(Constant.URL_ORDER, param, new HttpCallBack<OrderEntity>() {
            @Override
            public void onSuccess(OrderEntity data, int code, String msg) {
                SmallLog.showText("MainModel", "request requestOrderInfo success");
                if (callBack != null) {
                    // As in init, success is always passed on as code 1; on failure the possibly
                    // partial data is also passed to the caller.
                    callBack.result(1, msg, data);
                }
            }

            @Override
            public void onError(OrderEntity data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.showText("MainModel", "request requestOrderInfo fail , code : " + code + " , msg : " + msg);
                if (callBack != null) {
                    callBack.result(0, BaseModel.getHttpErrorMsg(code, msg), data);
                }
            }
        });
    }

    /**
     * 获取商品列表
     * @param callBack 回调
     */
    public void getProductList(ProductListCallBack callBack) {
        SmallLog.showText("MainModel", "start getProductList");
        HashMap<String, Object> param = new HashMap<>();
        param.put("gv", SmallManager.getInstance().getGameVersion());
        param.put("uid", SmallManager.getInstance().getUid());
        param.put("sdkv", SmallManager.getInstance().getSdkVersion());
        param.put("time", TimeUtil.unixTimeString());
        param.put("app_id", SmallManager.getInstance().getAppId());
        param.put("ld", SmallManager.getInstance().getJunhaiChannel());
        param.put("os", DeviceInfoManager.getInstance().getOS());
        param.put("sign", getSign(param));

        HttpHelper httpHelper =  getHttpBuilder()
                .setRequestTime(2,true)
                .setTime(10)
                .build();
        httpHelper.doPost(Constant.URL_PRODUCT_LIST, param, new HttpCallBack<ProductInfo>() {
            @Override
            public void onSuccess(ProductInfo data, int code, String msg) {
                SmallLog.showText("MainModel", "request getProductList success");
                // The list is given to the ProductInfo singleton before the caller is told, and
                // this happens even when callBack is null.
                ProductInfo.getInstance().setProductInfo(data);
                if (callBack != null) {
                    callBack.result(1, msg, data);
                }
            }

            @Override
            public void onError(ProductInfo data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.showText("MainModel", "request getProductList fail , code : " + code + " , msg : " + msg);
                if (callBack != null) {
                    callBack.result(0, BaseModel.getHttpErrorMsg(code, msg), data);
                }
            }
        });
    }


    /**
     * 查询用户订阅信息
     * @param callBack 回调
     */
    public void getUserRecordInfo(GetUserRecordInfoCallBack callBack) {
        SmallLog.showText("MainModel", "start getUserRecordInfo");
        HashMap<String, Object> param = new HashMap<>();
        // Only uid and app_id go into this request and its sign; unlike the other requests it
        // carries no time field.
        param.put("uid", SmallManager.getInstance().getUid());
        param.put("app_id", SmallManager.getInstance().getAppId());
        param.put("sign", getSign(param));

        HttpHelper httpHelper =  getHttpBuilder()
                .setRequestTime(2,true)
                .setTime(10)
                .build();
        // BaseCallBack is used here instead of HttpCallBack so the raw body can be parsed as JSON
        // in this method rather than mapped to an entity.
        httpHelper.doGet(Constant.URL_USER_RECORD, param, new BaseCallBack() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the thread that delivers the response, before posting, so
                // the Runnable only works on the String; an OkHttp body can be read only once.
                final String body = response.body().string();
                // 切换到主线程解析结果
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Parsing and the callback run on the main looper, so callBack is invoked on the
                // main thread from this path.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // A missing ret defaults to 0 and a missing msg to a default failure
                            // text, so a body without ret counts as failure; for example
                            // {"msg":"x"} gives result(0, "x", {}).
                            int ret = jsonObject.optInt("ret", 0);
                            String msg = jsonObject.optString("msg", "获取订阅信息失败");
                            if (ret == 1) {
                                SmallLog.showText("MainModel", "getUserRecordInfo success , data : " + jsonObject);
                                JSONObject content = jsonObject.optJSONObject("content");
                                // A reply with ret 1 but no content object still yields code 1,
                                // with an empty JSONObject so the caller never gets null data.
                                if (content != null) {
                                    callBack.result(1, msg, content);
                                } else {
                                    callBack.result(1, msg, new JSONObject());
                                }
                            } else {
                                callBack.result(0, msg, new JSONObject());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.result(0, "数据解析异常", new JSONObject());
                        }
                    }
                });
            }

            // Left empty; results for this request come from the onResponse override above.
            @Override
            public void onSuccess(Object data, int code, String msg) {

            }

            @Override
            public void onError(Object data, int code, String msg) {
                // 在onError中处理错误
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.result(0, msg, new JSONObject());
                    }
                });
            }
        });
    }

    /**
     * 上传游戏事件
     * @param uploadParams 事件参数，可为空
     */
    public void uploadGame(HashMap<String, Object> uploadParams) {
        SmallLog.showText("MainModel", "start uploadGame");
        HashMap<String, Object> param = new HashMap<>();
        // Caller params go in first, so uid, app_id, time and sign put afterwards replace any keys
        // with the same names; a caller "uid" of "x" is overwritten by the SDK uid.
        if (uploadParams != null) {
            param.putAll(uploadParams);
        }
        param.put("uid", SmallManager.getInstance().getUid());
        param.put("app_id", SmallManager.getInstance().getAppId());
        param.put("time", TimeUtil.unixTimeString());
        param.put("sign", getSign(param));

        HttpHelper httpHelper =  getHttpBuilder()
                .setRequestTime(2,true)
                .setTime(10)
                .build();
        // The outcome is only logged; the caller gets no result.
        httpHelper.doPost(Constant.URL_LOG_COMMON, param, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                SmallLog.showText("MainModel", "request uploadGame result , code : " + code + " , msg : " + msg);
            }

            @Override
            public void onError(Object data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.showText("MainModel", "request uploadGame fail , code : " + code + " , msg : " + msg);
            }
        });
    }

    /**
     * 发送游戏侧通知 Url
     * @param notifyUrl 通知 Url
     * @param token token
     * @param productID 商品 ID
     * @param orderID 订单号
     * @param callBack 回调
     */
    public void sendNotifyUrl(String notifyUrl,
                              String token,
                              String productID,
                              String orderID,
                              SendNotifyCallBack callBack) {
        SmallLog.showText("MainModel", "start sendNotifyUrl");
        // The package name comes from the application context of the context held by SmallManager,
        // which must already be set.
        String packageName = SmallManager.getInstance().getContext().getApplicationContext().getPackageName();
        HashMap<String, Object> param = new HashMap<>();
        param.put("token", token);
        param.put("packageName", packageName);
        param.put("productId", productID);
        param.put("orderId", orderID);
        param.put("app_id", SmallManager.getInstance().getAppId());
        param.put("sign", getSign(param));
        // The request goes to the caller-given notifyUrl rather than a Constant endpoint, signed
        // over token, package name, product id, order id and app id.
        HttpHelper httpHelper =  getHttpBuilder()
                .setRequestTime(2,true)
                .setTime(10)
                .build();
        httpHelper.doPost(notifyUrl, param, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                SmallLog.showText("MainModel", "request sendNotifyUrl success");
                if (callBack != null) {
                    // Code 1 on any success; on failure, 0 with the message from getHttpErrorMsg.
                    callBack.result(1, msg);
                }
            }

            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
                SmallLog.showText("MainModel", "request sendNotifyUrl fail , code : " + code + " , msg : " + msg);
                if (callBack != null) {
                    callBack.result(0, BaseModel.getHttpErrorMsg(code, msg));
                }
            }
        });
    }
    public void easyDownload(final String url , DownloadListener downloadListener){
        // A plain HttpHelper from a fresh Builder is used here instead of getHttpBuilder, with an
        // OkHttp Callback instead of an HttpCallBack.
        HttpHelper httpHelper = new HttpHelper.Builder().build();
        httpHelper.easyDownload(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败回调
                if (downloadListener != null) {
                    // Network failures report code 0 with the exception message appended to the
                    // text.
                    downloadListener.fail(0, "网络请求错误，" + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // 请求响应回调
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // contentLength is -1 when the server gives no length; a local file's length
                    // is never -1, so in that case an existing file never matches and is deleted
                    // and fetched again.
                    long total = response.body().contentLength();  //获取服务器传过来的文件内容总长度;
                    // getFile returns the same path for the same URL, which is what lets an
                    // earlier download be found here.
                    File file = getFile(url);
                    if (file != null && file.exists()){
                        // A local file whose length equals the reported total counts as done: a
                        // 4096-byte file with contentLength 4096 is reported as complete without
                        // reading the body.
                        if (file.length() == total) {
                            if (downloadListener != null) {
                                //下载文件已完成
                                downloadListener.complete(String.valueOf(file.getAbsoluteFile()));
                                return;
                            }
                        } else {
                            //本地文件长度不一致,重新下载
                            file.delete();
                        }
                    }
                    if (downloadListener != null) {
                        // start receives the total before any bytes are read, so it can be -1.
                        downloadListener.start(total);
                    }
                    is = response.body().byteStream();   //获取服务器输入流;
                    byte[] buf = new byte[2048];    //创建2048字节的缓冲区;
                    int len = 0;
                    // FileOutputStream creates the file, or truncates it if present, at the hashed
                    // path.
                    fos = new FileOutputStream(file);   // 文件输出流;

                    long sum = 0;   //记录已经下载的文件长度;
                    int oldprogress = 0;
                    while ((len = is.read(buf)) != -1){   //循环读取，读到头大小为-1;
                        fos.write(buf, 0, len);  // 将读取到的数据写入到文件;
                        sum += len;  //实时获取本次下载的文件长度；
                        // Integer percent of bytes written, e.g. sum 1024 of total 4096 gives 25. An
                        // unknown length (-1) reports no progress.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;   //计算当前下载百分比;
                        // loading fires only when the integer percentage changes, so there is at
                        // most one call per percent, and 0 is never reported because oldprogress
                        // starts at 0.
                        if (oldprogress != progress) {
                            oldprogress = progress;
                            if (downloadListener != null) {
                                downloadListener.loading(progress);
                            }
                        }
                    }

                    fos.flush();

                    if (downloadListener != null) {
                        downloadListener.complete(String.valueOf(file.getAbsoluteFile()));
                    }

                } catch (Throwable e) {
                    // Any Throwable while reading or writing ends in fail(0, ...); bytes already
                    // written stay on disk, and since their length differs from the total, the
                    // next download deletes them.
                    e.printStackTrace();
                    if (downloadListener != null) {
                        downloadListener.fail(0, "下载失败");
                    }
                }finally {
                    // Each stream is closed in its own try, so a failure closing one still closes
                    // the other. The response is closed too, also after the early return above.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    response.close();
                }
            }
        });
    }

    private File getFile(String url) {
        // Downloads are kept in the app-specific external directory "update"; getExternalFilesDir
        // returns null when that storage is unavailable, and then no file is returned.
        Context context = SmallManager.getInstance().getContext();
        File parentFile = context.getExternalFilesDir("update");
        if (parentFile != null && !TextUtils.isEmpty(url)) {
            String parentPath = parentFile.getPath();
            // The file name is the MD5 of the URL, so a given URL always maps to the same file in
            // that directory.
            String fileName = HashUtils.md5(url);
            if (!TextUtils.isEmpty(fileName)) {
                return new File(parentPath, fileName);
            }
        }
        // null means there is no usable directory, the URL is empty, or the hash came back empty.
        return null;
    }

    /**
     * In every result from this class code is 1 for success or 0 for failure; data is null for the
     * local checks and may be null or partial on errors.
     */
    public interface InitCallBack{
        void result(int code, String msg, InitEntity data);
    }

    /**
     * Save results carry only the code and a message, with no data.
     */
    public interface SaveCallBack{
        void result(int code, String msg);
    }

    /**
     * data is the stored save string on success, null on errors, and whatever the server sent when
     * a code other than 1 or an empty body is reported as 0.
     */
    public interface PutCallBack{
        void result(int code, String msg,String data);
    }

    /**
     * data is the parsed server-time entity, which is also passed on when the server code is not
     * 1.
     */
    public interface GetServiceCaallBack{
        void result(int code, String msg,ServiceTimeEntity data);
    }

    /**
     * Carries the order entity from the order request; on failure it may still be non-null.
     */
    public interface RequestOrderCallBack {
        void result(int code, String msg, OrderEntity orderEntity);
    }

    /**
     * Carries the product list that was also given to the ProductInfo singleton.
     */
    public interface ProductListCallBack {
        void result(int code, String msg, ProductInfo productInfo);
    }

    /**
     * The JSONObject is the reply's content object or an empty one, and is never null from
     * getUserRecordInfo.
     */
    public interface GetUserRecordInfoCallBack{
        void result(int code, String msg, JSONObject orderEntity);
    }

    /**
     * Only reports whether posting to the notify URL succeeded, as code 1 or 0 with a message.
     */
    public interface SendNotifyCallBack{
        void result(int code, String msg);
    }
}
