/*
 * A lazily created singleton that acts as the single entry point for the game: it forwards ads,
 * sharing, storage, purchases, downloads and Activity lifecycle events to one SmallController
 * built in the private constructor. init stores the activity and game params in SmallManager and
 * reads a global on/off switch from SdkUtils. It then checks the app id before handing the
 * callback to the controller's initData. Many feature methods first test the cached switch and
 * report failure through the callback with code 0. Many also call sdkInit with SmallManager's
 * application context before delegating.
 */
package com.galtetec.lrsmallsdk.small;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.iapi.ProductCallBack;
import com.galtetec.lrsmallsdk.utils.CpDownloadHelper;
import com.galtetec.lrsmallsdk.utils.SdkUtils;
import com.galtetec.lrsmallsdk.utils.UIManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sdk 统一入口及统一调用者
 */
public class SmallSdk{
    /**
     * Assigned only in the constructor and never reassigned in this class, so the null checks
     * below pass once the instance exists.
     */
    private SmallController mSmallController;
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance rather than a partly built one.
     */
    private static volatile SmallSdk smallSdk = null;
    /**
     * Starts true and is refreshed only inside init from SdkUtils.getAllSwitch(), so calls made
     * before init are not blocked by the global switch.
     */
    private boolean allSdkSwitch = true;
    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from building two controllers.
     */
    public static SmallSdk getInstance() {
        if (smallSdk == null) {
            synchronized (SmallSdk.class) {
                if (smallSdk == null) {
                    smallSdk = new SmallSdk();
                }
            }
        }
        return smallSdk;
    }

    private SmallSdk(){
        // The field is always null at this point, so a controller is always created and
        // initSdkType runs exactly once per SmallSdk instance.
        if (mSmallController == null){
            mSmallController = new SmallController();
        }
        mSmallController.initSdkType();
    }
    /**
     * 初始化
     * @param activity
     * @param params 参数
     * @param iCallBack 结果回调接口
     */
    public void init(Activity activity, HashMap<String,Object> params, ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk init");
        // The activity is recorded before the callback check, so even a call with a null callback
        // stores the context.
        SmallManager.getInstance().setContext(activity);
        // With no callback, init stops here: the controller's sdkInit is not called, params are
        // not saved and the switch is not read.
        if (iCallBack == null){
            return;
        }
        if (mSmallController != null){
            mSmallController.sdkInit(activity);
            // Params are saved before the switch and app id checks, so they stay stored even when
            // init ends early below.
            SmallManager.getInstance().setGameParams(params);

            // The value cached here gates most later calls; only another init call refreshes it.
            allSdkSwitch = SdkUtils.getAllSwitch();
            if(!allSdkSwitch){
                SmallLog.show("SmallSdk","close all function");
                // Code 0 with a message object is how failure is reported; initData is skipped, so
                // the controller's data setup never runs when the switch is off.
                iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
                return;
            }

            // TextUtils.isEmpty treats both null and "" as missing, so either stops init before
            // initData.
            if (TextUtils.isEmpty(SmallManager.getInstance().getAppId())){
                SmallLog.show("SmallSdk","init error, appId is null");
                iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_appid_null)));
                return;
            }
            // From here the controller owns the callback and reports the final init result.
            mSmallController.initData(iCallBack);
        } else {
            //未知异常
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put declares a checked JSONException, so it must be caught even for a
            // fixed key and message; the callback still fires with code 0.
            try {
                jsonObject.put("msg","初始化失败，未知错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            iCallBack.result(0,jsonObject);
        }
    }

    /**
     * Not gated by the global switch; the controller's sdkInit is given the calling activity
     * before the permission request is passed on.
     */
    public void onRequestRunPermission(Activity activity,List<String> permissions,ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk onRequestRunPermission");
        if (mSmallController != null){
            mSmallController.sdkInit(activity);
            mSmallController.onRequestRunPermission(activity,permissions,iCallBack);
        }
    }

    /**
     * 预加载广告
     * @param adpos_id 广告位id
     * @param params 广告参数
     * @param iCallBack 结果回调接口
     */
    public void loadingAd(String adpos_id,HashMap<String,Object> params, ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk loading Ad");
        // Checks run in order: global switch, then ad slot id, then controller, so a disabled SDK
        // reports the prohibit message even when the id is empty.
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","show AD error, do not open switch");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }

        // An empty or null slot id is rejected here and never reaches the controller.
        if (TextUtils.isEmpty(adpos_id)){
            SmallLog.show("SmallSdk","loading AD error, adpos_id is null");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_adid_cannot_null)));
            return;
        }
        if (mSmallController != null){
            mSmallController.loadingAd(adpos_id,params,iCallBack);
        } else {
            SmallLog.show("SmallSdk","controller is null");
            iCallBack.result(0,mSmallController.setMsgToData("未知错误，请稍后重试"));
        }
    }
    /**
     * 展示广告
     * @param adpos_id 广告位id
     * @param params 广告参数
     * @param iCallBack 结果回调接口
     */
    public void showAd(String adpos_id,HashMap<String,Object> params, ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk show Ad");
        // Same gate order as loadingAd: switch first, then slot id.
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","show AD error, do not open switch");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }

        if (TextUtils.isEmpty(adpos_id)){
            SmallLog.show("SmallSdk","show AD error, adpos_id is null");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_adid_cannot_null)));
            return;
        }
        // With no controller this method returns without calling the callback.
        if (mSmallController != null){
            mSmallController.showAd(adpos_id,params,iCallBack);
        }
    }
    /**
     * 分享
     * @param extra
     * @param iCallBack 结果回调接口
     */
    public synchronized  void share(String extra, ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk share");
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }

        if (mSmallController != null){
            mSmallController.share(extra,iCallBack);
        }
    }
    /**
     * 退出游戏
     * @param activity
     * @param iCallBack
     */
    public void exit(Activity activity, ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk exit");
        if (mSmallController != null){
            mSmallController.exit(activity,iCallBack);
        }
    }

    /**
     * 震动
     * @param time
     * @param strength
     */
    public void shake(int time, String strength) {
        SmallLog.show("SmallSdk","sdk shake");
        // There is no callback to notify, so a disabled SDK drops the vibration request silently.
        if (!allSdkSwitch){
            return;
        }
        if(mSmallController != null){
            // Uses SmallManager's application context rather than an activity, so no Activity is
            // needed at the call site.
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.shake(time,strength);
        }
    }

    public void sdkNetworkState(Activity activity, ICallBack iCallBack) {
        SmallLog.show("SmallSdk","sdk get network state");
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        if (mSmallController != null){
            mSmallController.sdkNetworkState(activity,iCallBack);
        }
    }

    public void sdkGetServiceTime(ICallBack iCallBack) {
        SmallLog.show("SmallSdk","sdk get service time");
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }
        if (mSmallController != null){
            mSmallController.getServiceTime(iCallBack);
        }
    }

    /**
     * Gated by the switch, unlike setOnSelectHomeListener below, which always registers its
     * listener.
     */
    public void setOnOfflineListener(ICallBack iCallBack) {
        SmallLog.show("SmallSdk","sdk get setOnOfflineListener time");
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }

        if(mSmallController != null){
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.setOnOfflineListener(iCallBack);
        }
    }

    /**
     * Not gated by the global switch; the listener is registered whenever a controller exists.
     */
    public void setOnSelectHomeListener(ICallBack iCallBack) {
        SmallLog.show("SmallSdk","sdk setOnSelectHomeListener");
        if (mSmallController != null){
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.setOnSelectHomeListener(iCallBack);
        }
    }

    public void uploadGame(HashMap<String, Object> uploadParams) {
        SmallLog.show("SmallSdk","sdk uploadGame");
        // Params are logged only when present; a null map is still forwarded to the controller.
        if (uploadParams != null){
            SmallLog.show("SmallSdk","sdk uploadGame "+uploadParams.toString());
        }
        if (mSmallController != null){
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.uploadGame(uploadParams);
        }
    }

    /**
     * 用外部应用打开链接
     * @param activity
     * @param url
     */
    public void openOutsideApp(Activity activity, String url){
        // Not gated by the switch. Uri.parse throws on a null url and startActivity throws when no
        // app can handle the intent; both are caught and printed, so the caller gets no signal of
        // failure.
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 简易下载
     * @param params 下载参数
     * @param iCallBack 结果回调接口
     */
    public void easyDownload(Activity activity,HashMap<String,Object> params, ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk easyDownload");
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }

        // The controller check guards the sdkInit call, but the download itself is done by
        // CpDownloadHelper rather than by the controller.
        if (mSmallController != null){
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            CpDownloadHelper.getInstance().easyDownload(activity,params,iCallBack);
        }
    }

    public void saveGameData(String data,ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk saveGameData");
        // Same gate as the other storage calls: switch off means a code 0 prohibit message and no
        // save.
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }

        if (mSmallController != null){
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.saveGameData(data,iCallBack);
        }
    }

    public void getGameData(ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk getGameData");
        // Reads the game data back through the controller; a disabled SDK returns the prohibit
        // message instead.
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }

        if (mSmallController != null){
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.getGameData(iCallBack);
        }
    }

    public void forceUpGameData(String eAppId,String uid,String data,ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk forceUpGameData");
        // Unlike saveGameData, the target app id and uid are passed in explicitly rather than
        // taken from SmallManager.
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }

        if (mSmallController != null){
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.forceUpGameData(eAppId,uid,data,iCallBack);
        }
    }
    public void getSerivceGameData(String eAppId,String uid, ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk getSerivceGameData");
        // Reads the data written by forceUpGameData for the given app id and uid.
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }

        if (mSmallController != null){
            mSmallController.sdkInit(SmallManager.getInstance().getApplicationContext());
            mSmallController.getSerivceGameData(eAppId,uid,iCallBack);
        }
    }

    /**
     * Not gated by the switch; the result comes back through ProductCallBack instead of ICallBack.
     */
    public void getProductList(Activity activity, ProductCallBack productCallBack) {
        SmallLog.show("SmallSdk","sdk getProductList start");
        if (mSmallController != null){
            mSmallController.getProductList(productCallBack);
        }
    }

    public void buy(Activity activity, PayOrderInfo orderInfo, ICallBack iCallBack) {
        SmallLog.show("SmallSdk","sdk buy start");
        // Purchases are blocked with a code 0 prohibit message when the global switch is off.
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,mSmallController.setMsgToData(UIManager.getText(BR.string.tips_prohibit_all)));
            return;
        }

        if (mSmallController != null){
            mSmallController.buy(activity,orderInfo,iCallBack);
        }
    }

    public void sendProduct(Activity activity, String oid){
        SmallLog.show("SmallSdk","sdk sendProduct start");
        // No callback is passed, so a disabled SDK skips product delivery silently.
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            return;
        }

        if (mSmallController != null){
            mSmallController.sendProduct(activity,oid);
        }
    }

    public void setOnRepairListener(OnRepairOrderListener onRepairListener) {
        SmallLog.show("SmallSdk","sdk sendProduct start");
        // When the switch is off the repair listener is never registered, and nothing tells the
        // caller.
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            return;
        }

        if (mSmallController != null){
            mSmallController.setOnRepairListener(onRepairListener);
        }
    }

    /**
     * Not gated by the switch; the product ids are forwarded as given.
     */
    public void getSubProductInfo(List<String> cpProductId,ICallBack iCallBack){
        SmallLog.show("SmallSdk","sdk getSubProductInfo start");
        if (mSmallController != null){
            mSmallController.getSubProductInfo(cpProductId,iCallBack);
        }
    }

    /**
     * 唤起海外商铺
     */
    public void openShopping(Activity activity,String url, ICallBack iCallBack) {
        SmallLog.show("SmallSdk","sdk openShopping start");
        // Unlike most gated methods, a disabled SDK reports code 0 with null data rather than a
        // message object, so callers must handle null.
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,null);
            return;
        }

        if (mSmallController != null){
            mSmallController.openShopping(activity,url,iCallBack);
        }
    }

    /**
     * 打开游戏内购充值页
     *
     * @param activity
     * @param money
     * @param iCallBack
     */
    public void addMoney(Activity activity, String money, ICallBack iCallBack) {
        SmallLog.show("SmallSdk","sdk addMoney start");
        // Like openShopping, the disabled path reports code 0 with null data.
        if(!allSdkSwitch){
            SmallLog.show("SmallSdk","close all function");
            iCallBack.result(0,null);
            return;
        }

        if (mSmallController != null){
            mSmallController.addMoney(activity,money,iCallBack);
        }
    }

    /**============生命周期
     * onCreate
     * onStart
     * onResume
     * onPause
     * onStop
     * onDestroy
     * onNewIntent
     * onWindowFocusChanged
     * onActivityResult
     * onRequestPermissionsResult
     * 集成activity生命周期
     */
    public void onCreate(Activity activity){
        SmallLog.show("SmallSdk","onCreate");
        if (mSmallController != null){
            mSmallController.onCreate(activity);
        }
    }
    public void onStart(Activity activity){
        SmallLog.show("SmallSdk","onStart");
        if (mSmallController != null){
            mSmallController.onStart(activity);
        }
    }
    /**
     * Forwarded the same way as the other lifecycle events, even though the list above does not
     * name it.
     */
    public void onRestart(Activity activity){
        SmallLog.show("SmallSdk","onRestart");
        if (mSmallController != null){
            mSmallController.onRestart(activity);
        }
    }
    public void onResume(Activity activity){
        SmallLog.show("SmallSdk","onResume");
        if (mSmallController != null){
            mSmallController.onResume(activity);
        }
    }
    public void onPause(Activity activity){
        SmallLog.show("SmallSdk","onPause");
        if (mSmallController != null){
            mSmallController.onPause(activity);
        }
    }
    public void onStop(Activity activity){
        SmallLog.show("SmallSdk","onStop");
        if (mSmallController != null){
            mSmallController.onStop(activity);
        }
    }
    public void onDestroy(Activity activity){
        SmallLog.show("SmallSdk","onDestroy");
        if (mSmallController != null){
            mSmallController.onDestroy(activity);
        }
    }
    public void onNewIntent(Activity activity, Intent intent){
        SmallLog.show("SmallSdk","onNewIntent");
        if (mSmallController != null){
            mSmallController.onNewIntent(activity,intent);
        }
    }
    public void onWindowFocusChanged(Activity activity, boolean hasFocus){
        SmallLog.show("SmallSdk","onWindowFocusChanged");
        if (mSmallController != null){
            mSmallController.onWindowFocusChanged(activity,hasFocus);
        }
    }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        SmallLog.show("SmallSdk","onActivityResult");
        if (mSmallController != null){
            mSmallController.onActivityResult(activity,requestCode,resultCode,data);
        }
    }
    /**
     * The permission and grant arrays reach the controller as received.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        SmallLog.show("SmallSdk","onRequestPermissionsResult");
        if (mSmallController != null){
            mSmallController.onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
        }
    }


}
