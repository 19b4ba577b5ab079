/*
 * Implements the SDK's public operations: startup, server init, ads, sharing, vibration, cloud
 * game data, the shop web page, products and payment, server time and activity lifecycle
 * forwarding. Startup has two stages. sdkInit does the base setup once, then a second setup once
 * sdkPreState reaches 1, either because runtime permissions don't apply or because
 * onRequestRunPermission reported success. initData then fetches server data through
 * requestInitData and, for sdkType 0, channel init and name verification, after which smallState
 * is 2. Ads and sharing refuse to run until then. The lifecycle methods forward to ChannelAdapter
 * and use smallState and the inherited background flag to detect leaving and returning to the app.
 */
package com.galtetec.lrsmallsdk.small;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import com.galtetec.lrbasecompose.utils.DeviceUtils;
import com.galtetec.lrbasecompose.utils.SharePreUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrbasecompose.utils.TimeUtil;
import com.galtetec.lrloginsdk.QDCallBack;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.Constant;
import com.galtetec.lrsmallsdk.base.BaseDialogFragment;
import com.galtetec.lrsmallsdk.buy.OnPayListener;
import com.galtetec.lrsmallsdk.buy.PaySdk;
import com.galtetec.lrsmallsdk.buy.entity.PayOrderInfo;
import com.galtetec.lrsmallsdk.buy.entity.PayResultEntity;
import com.galtetec.lrsmallsdk.buy.entity.ProductInfo;
import com.galtetec.lrsmallsdk.buy.iapi.ProductCallBack;
import com.galtetec.lrsmallsdk.buy.model.PayModel;
import com.galtetec.lrsmallsdk.cache.PerCacheManager;
import com.galtetec.lrsmallsdk.channel.ChannelAdapter;
import com.galtetec.lrsmallsdk.channel.ChannelSdkManager;
import com.galtetec.lrsmallsdk.database.data.PayOrderService;
import com.galtetec.lrsmallsdk.small.entity.InitEntity;
import com.galtetec.lrsmallsdk.small.entity.ServiceTimeEntity;
import com.galtetec.lrsmallsdk.statistics.StatisticsSdk;
import com.galtetec.lrsmallsdk.utils.AESUtils;
import com.galtetec.lrsmallsdk.utils.DeviceInfoManager;
import com.galtetec.lrsmallsdk.utils.GameHelper;
import com.galtetec.lrsmallsdk.utils.MiitHelper;
import com.galtetec.lrsmallsdk.utils.PermissionManager;
import com.galtetec.lrsmallsdk.utils.QueueFileManager;
import com.galtetec.lrsmallsdk.utils.RC4;
import com.galtetec.lrsmallsdk.utils.SdkUtils;
import com.galtetec.lrsmallsdk.utils.ToastUtils;
import com.galtetec.lrsmallsdk.utils.UIManager;
import com.galtetec.lrsmallsdk.verifyname.VerifyName;
import com.galtetec.lrsmallsdk.verifyname.VerifyNameImpl;
import com.galtetec.lrsmallsdk.widget.webview.FullscreenWebDialog;
import com.galtetec.stub.AdNetworkStub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 *  小SDK的功能的实现类
 *
 */
public class SmallController extends StatisticsController{

    /**
     * Log text used whenever sdkType is 1 and the operation is refused.
     */
    private static final String NO_FUNCTION_HINT ="AdSdk no function";

    /**
     * Permission and setup stage: 0 means permissions not settled, 1 means permitted but the
     * second setup not yet run, 2 means that setup is done. It only moves 0→1, through settingPre
     * or the permission callback, and 1→2 inside sdkInit.
     */
    private AtomicInteger sdkPreState = new AtomicInteger(0);

    /**
     * Flipped by compareAndSet so the base setup in sdkInit runs only once per controller, even if
     * sdkInit is called repeatedly or from two threads.
     */
    private AtomicBoolean sdkInitState = new AtomicBoolean(false);



    /////////  init   /////////////

    private int smallState = 0; /// 0未初始化， 2完成下载

    /**
     * The vibrator used by the most recent shake, kept so stopShake can cancel it; null when there
     * is nothing to cancel.
     */
    private Vibrator vibrator;

    /**
     * Every log line of this class is tagged with the class's simple name.
     */
    private void showLog(String msg){
        SmallLog.show(SmallController.class.getSimpleName(),msg);
    }

    /**
     * Fixes the inherited sdkType at 0 and mirrors it into SmallManager. Call it before sdkInit,
     * because sdkInit and initData branch on sdkType.
     */
    public void initSdkType(){
        sdkType = 0;
        SmallManager.getInstance().setSdkType(sdkType);
        showLog("init sdk type "+sdkType);
    }

    /**
     * Safe to call more than once. For example, on API 23+ before permissions are granted, the
     * first call does the base setup and leaves sdkPreState at 0. After onRequestRunPermission
     * succeeds, the state is 1, and the next sdkInit call moves it to 2 and runs the second setup.
     */
    public void sdkInit(final Context context) {
        showLog("sdk init "+sdkType+sdkInitState+sdkPreState);
        if(sdkInitState.compareAndSet(false,true)){
            showLog("sdk init base configure");
            // Only the application context is stored, so no Activity is retained by these
            // singletons.
            ToastUtils.init(context.getApplicationContext());
            SmallManager.getInstance().setApplicationContext(context.getApplicationContext());

            DeviceInfoManager.init(context);

            SharePreUtils.init(context.getApplicationContext());

            SmallManager.getInstance().setDataFromManifest(context);

            // The channel SDK is prepared only for sdkType 0, using whatever type was set before
            // this first call.
            if(sdkType == 0){
                ChannelSdkManager.getInstance().init();
            }
        }
        // settingPre runs before the 1→2 check, so below API 23 a single sdkInit call does both
        // setups.
        settingPre();
        // compareAndSet lets exactly one caller run the second setup. If the state is still 0,
        // this is skipped until a later sdkInit call.
        if(sdkPreState.compareAndSet(1,2)){
            showLog("sdk init pre configure");
            SmallManager.getInstance().init(context);

            QueueFileManager.getInstance().init();
            PerCacheManager.getInstance().init();
            SmallManager.getInstance().getFirstTime();
            StatisticsSdk.getInstance().init(TimeUtil.unixTime());
        }
    }

    /**
     * Only decides while the state is 0. Below API 23 there are no runtime permissions, so it
     * moves to 1 at once. Otherwise PermissionManager decides, and a false answer leaves 0.
     */
    private void settingPre(){
        if(sdkPreState.get() != 0){
            return;
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            sdkPreState.set(1);
        }else if(PermissionManager.getInstance().isRequestSdkPermission()){
            sdkPreState.set(1);
        }
    }

    /**
     *    初始化子模块
     */
    private void initFunctionSDK(){

        showLog("init child sdk function");

    }

    /**
     *
     * 请求应用权限
     *
     */
    public void onRequestRunPermission(Activity activity, List<String> permissions, final ICallBack iCallBack){
        // Wraps the caller's callback. Code 1 moves sdkPreState from 0 to 1, and the caller then
        // always gets the same code and object. The second setup is not run here, so sdkInit has
        // to be called again.
        showLog("sdk onRequestRunPermission");
        PermissionManager.getInstance().onRequestRunPermission(activity, permissions, new ICallBack() {
            @Override
            public void result(int code, JSONObject jobj) {
                if(code == 1){
                    showLog("sdk request permission success "+sdkPreState);
                    sdkPreState.compareAndSet(0,1);
                }
                iCallBack.result(code,jobj);
            }
        });
    }

    /**
     * Shorthand that builds a fresh object carrying only the message.
     */
    public JSONObject setMsgToData(String msg){
        return setMsgToData(null,msg);
    }
    /**
     * Creates the object when null and adds "msg" only for a non-empty message, so a null or empty
     * msg leaves no key. The same object is returned after being changed.
     */
    public JSONObject setMsgToData(JSONObject jobj,String msg){
        try {
            if (jobj == null) {
                jobj = new JSONObject();
            }
            if (!TextUtils.isEmpty(msg)){
                jobj.put("msg",msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return jobj;
    }

    public void  initData(ICallBack initCallBack){

        // With no permission step done, init fails at once with code 0 and a hint text; nothing is
        // requested.
        if(sdkPreState.get() == 0){
            showLog("init error , no request permission");
            initCallBack.result(0,setMsgToData(UIManager.getText(BR.string.tips_no_apply_permission)));
            return;
        }
        // smallState becomes 2 as soon as the server answers, whether or not it succeeded. Any
        // later call is answered with code 1, a message and no server time.
        if(smallState != 0){
            showLog("init error , do not repeat init");
            getInitCallback(1,"请勿重复进行初始化","",initCallBack);
            return;
        }

        if (sdkType != 2) {

            // On API 24 and above (strictly above M), for sdkType other than 2, MiitHelper fetches
            // its data first. Its result code is ignored, and the server request follows in every
            // case.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                MiitHelper.getInstance().init(SmallManager.getInstance().getApplicationContext());

                MiitHelper.getInstance().getData(SmallManager.getInstance().getApplicationContext(), new MiitHelper.OnMiitCallBack() {
                    @Override
                    public void result(int code) {

                        requestInitData(initCallBack);
                    }
                });
            } else {

                requestInitData(initCallBack);
            }
        }else {

            requestInitData(initCallBack);
        }

    }
    /**
     * Asks the server for init data. A successful answer with data is saved and then either goes
     * through channel init (sdkType 0) or is reported directly with afterInit. A failed answer, or
     * success without data, goes to callbackError.
     */
    private void requestInitData(final ICallBack initCallBack){

        showLog("request init data from service");

        MainModel mainModel = new MainModel();

        mainModel.init(new MainModel.InitCallBack() {
            @Override
            public void result(int code, String msg, InitEntity data) {

                showLog("init data result "+code+" "+msg);
                // Set before checking the code, so even a failed init counts as done: ads and
                // sharing become available, and initData will not retry.
                smallState = 2;
                if(code == 1){
                    if(data == null){

                        callbackError("获取服务器数据失败",initCallBack);

                        return;
                    }

                    // Stored before any callback fires, so code run from the caller's callback
                    // already sees the new data.
                    DataManager.saveInitData(data);

                    initFunctionSDK();

                    showLog("get init data success");

                    if(sdkType == 0){
                        initChannel(msg,data,initCallBack);
                    }else {
                        // For sdkType other than 0, the caller hears success first and only then
                        // do leave timing and order repair start.
                        getInitCallback(1,msg,data.getTime(),initCallBack);
                        afterInit();
                    }

                }else {
                    showLog("get init data error "+code);
                    callbackError(msg,initCallBack);
                }
            }
        });
    }

    /**
     * The caller's success callback waits for ChannelAdapter.init to answer; the channel's result
     * code is ignored. After the callback and afterInit, name verification starts only if
     * SmallManager's context is an Activity.
     */
    private void initChannel(final String msg,final InitEntity initEntity, final ICallBack initCallBack){

        final ChannelAdapter channelAdapter = ChannelAdapter.getInstance();

        channelAdapter.init(new QDCallBack() {
            @Override
            public void cannelResult(int result, JSONObject json) {

                getInitCallback(1,msg,initEntity.getTime(),initCallBack);
                afterInit();

                Context context = SmallManager.getInstance().getContext();

                if(context instanceof Activity){

                    VerifyName.getInstance().init(initEntity.getReal_name());
                    VerifyName.getInstance().startVerifyName((Activity) context, new VerifyNameImpl.OnVerifyNameListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(int code, String msg) {
                            // Verification code 2 closes the SDK and kills the process 500 ms
                            // later. new Handler() binds to the current thread's Looper, so this
                            // callback must arrive on a thread that has one.
                            if (code == 2) {
                                exit();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        System.exit(0); //退出游戏
                                    }
                                },500);
                            }
                        }
                    });
                }

            }
        });
    }
    /**
     * Takes the cached init data and saves it again through saveInitData, then reports code 0 with
     * no server time.
     */
    private void callbackError(String msg, ICallBack initCallBack){

        InitEntity initEntity = DataManager.getInitCacheData();

        DataManager.saveInitData(initEntity);

        getInitCallback(0,msg,null,initCallBack);
    }

    /**
     * The reply always carries msg, offline_time, uid, is_pad and app_id. offline_time is
     * StatisticsSdk's leave time for the given server time, written as a string. If building fails
     * partway, the callback still fires with the keys put so far.
     */
    private void getInitCallback(int state, String msg, String time, ICallBack iCallBack) {


        JSONObject jsonObject = new JSONObject();
        try{

            jsonObject.put("msg",msg);
            long leaveTime = StatisticsSdk.getInstance().getLeaveTime(time);
            jsonObject.put("offline_time",String.valueOf(leaveTime));
            jsonObject.put("uid", SmallManager.getInstance().getUid());
            jsonObject.put("is_pad",SmallManager.getInstance().getIsPad());
            jsonObject.put("app_id",SmallManager.getInstance().getAppId());

        }catch (Exception e) {
            showLog("setting init result jsonObj error " + e.getMessage());
            e.printStackTrace();
        }

        iCallBack.result(state,jsonObject);
    }

    /**
     * Starts leave timing, then asks PaySdk to repair orders. Both run only after the caller has
     * been told init succeeded.
     */
    private void afterInit(){

        StatisticsSdk.getInstance().leaveStart();

        PaySdk.getInstance().repairOrderFromInit();
    }


    public void loadingAd(String adposId,Map<String,Object> adParmMap, final ICallBack iCallBack) {

        showLog("loading ad");

        // Before init has answered, the caller gets code 0 in the same {msg, ad_id, extra} shape
        // that ad events use.
        if(smallState != 2){
            showLog("loading AD error, no init ");
            getErrorResultFromLoadingAd(adposId,adParmMap, UIManager.getText(BR.string.tips_no_init),iCallBack);
            return;
        }
        // A non-null map must hold a String under AD_TYPE, or the cast throws. A null map sends a
        // null ad type.
        AdNetworkStub.load(adposId, adParmMap == null ? null : (String) adParmMap.get(Constant.AD_TYPE),
                adListener(adposId, adParmMap, iCallBack));
    }

    /**
     * Answers each of the ad network's events as it comes, with its AD_* code and tips_ad_* text.
     */
    private AdNetworkStub.AdListener adListener(final String adposId, final Map<String,Object> adParmMap, final ICallBack iCallBack) {
        return new AdNetworkStub.AdListener() {
            @Override
            public void onAdEvent(int event) {
                // Any event other than the four matched below, including a load or show failure,
                // keeps AD_ERROR with the show-error text.
                int code = Constant.AD_ERROR;
                String msg = BR.string.tips_ad_show_error;
                if (event == AdNetworkStub.LOADED) {
                    code = Constant.AD_LOAD;
                    msg = BR.string.tips_ad_loading_success;
                } else if (event == AdNetworkStub.SHOWN) {
                    code = Constant.AD_SHOW;
                    msg = BR.string.tips_ad_show_start;
                } else if (event == AdNetworkStub.REWARDED) {
                    code = Constant.AD_ENCOURAGE;
                    msg = BR.string.tips_ad_show_reward;
                } else if (event == AdNetworkStub.CLOSED) {
                    code = Constant.AD_CLOSE;
                    msg = BR.string.tips_ad_close;
                }
                // Copied into a final local so the inner callback can use it. The helper always
                // reports 0, and that code is replaced by this event's code.
                final int result = code;
                // the {msg, ad_id, extra} that getErrorResultFromLoadingAd builds, under this event's code
                getErrorResultFromLoadingAd(adposId, adParmMap, UIManager.getText(msg), new ICallBack() {
                    @Override
                    public void result(int errorCode, JSONObject jobj) {
                        iCallBack.result(result, jobj);
                    }
                });
            }
        };
    }

    /**
     * Reads "extra" from the ad parameters. A value that is not a String throws inside the try and
     * is swallowed, so extra stays null.
     */
    private void getErrorResultFromLoadingAd(String adposId,Map<String,Object> adParmMap,String msg,ICallBack iCallBack){
        String extra = null;
        try {
            if (adParmMap != null && adParmMap.containsKey("extra")) {
                extra = (String) adParmMap.get("extra");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        getErrorResultFromLoadingAd(adposId,extra,msg,iCallBack);
    }
    /**
     * org.json's put with a null value removes the key, so a null extra or ad id leaves that key
     * out. The code passed on is always 0; callers that need another code replace it, as
     * adListener does.
     */
    private void getErrorResultFromLoadingAd(String adposId,String extra,String msg, ICallBack iCallBack){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("msg",msg);
            jsonObject.put("ad_id",adposId);
            jsonObject.put("extra",extra);
        }catch (Exception e) {
            showLog("get AdEntity data to jsonObj result error "+e.getMessage());
            e.printStackTrace();
        }
        showLog("get load ad result data:"+jsonObject.toString());
        iCallBack.result(0,jsonObject);
    }

    public void showAd(String adposId, Map<String,Object> adParmMap,final ICallBack iCallBack) {

        // Unlike loadingAd, the not-initialised reply here has only msg, with no ad_id or extra.
        if(smallState != 2){
            showLog("show AD error, no init ");
            iCallBack.result(0,setMsgToData(UIManager.getText(BR.string.tips_no_init)));
            return;
        }
        // Show events pass through the same adListener, so load and show share one set of result
        // codes.
        AdNetworkStub.show(adposId, adListener(adposId, adParmMap, iCallBack));
    }

    /**
     * Every reply carries "extra" holding the shared text. Refusals come in order: sdkType 1, init
     * not answered, then no init data. Only after those checks does the system chooser open.
     */
    public void share(final String shareData, final ICallBack callBack){

        showLog("share");

        final JSONObject resultJobj = new JSONObject();

        try{

            resultJobj.put("extra",shareData);

        }catch (Exception e){
            e.printStackTrace();
        }

        if(sdkType == 1){
            showLog(NO_FUNCTION_HINT);
            callBack.result(0,setMsgToData(resultJobj,UIManager.getText(BR.string.tips_no_function)));
            return;
        }

        if(smallState != 2){
            showLog("no finish init, can not share");
            callBack.result(0,setMsgToData(resultJobj,UIManager.getText(BR.string.tips_no_init)));
            return;
        }
        final InitEntity initData =  SmallManager.getInstance().getInitEntity();
        if(initData == null){
            showLog("will open share view error, the initData is null ");
            callBack.result(0,setMsgToData(resultJobj,UIManager.getText(BR.string.tips_share_fail_data_error)));
            return;
        }
        // Code 1 means only that the chooser was started, not that the user shared anything.
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a context that is not an Activity.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareData);
            Intent chooser = Intent.createChooser(intent, null);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SmallManager.getInstance().getShareContext().startActivity(chooser);
            callBack.result(1,setMsgToData(resultJobj,UIManager.getText(BR.string.os_share_success)));
        }catch (Exception e){
            showLog("share error, "+e.getMessage());
            e.printStackTrace();
            callBack.result(0,setMsgToData(resultJobj,UIManager.getText(BR.string.os_share_fail)));
        }
    }



    /**
     *
     *
     * @param time 震动时长
     * @param strength 1 是弱，2是中，3是强
     */
    public void shake(int time,String strength){
        if(sdkType == 1){
            showLog(NO_FUNCTION_HINT);
            return;
        }

        // -1 asks for the default length of 60 ms.
        if(time == -1){
            time = 60;
        }
        try {
            // On API 26+ strength "1", "2" or "3" picks an amplitude. Any other value leaves -1,
            // which is VibrationEffect.DEFAULT_AMPLITUDE. createOneShot throws for a time of 0 or
            // less, for example time 0, and the catch below logs it so nothing vibrates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int vtype = -1;
                if("1".equals(strength)){
                    vtype = com.galtetec.lrsmallsdk.small.Constant.VIBRATE_WEAK;
                }else if("2".equals(strength)){
                    vtype = com.galtetec.lrsmallsdk.small.Constant.VIBRATE_JUST;
                }else if("3".equals(strength)){
                    vtype = com.galtetec.lrsmallsdk.small.Constant.VIBRATE_STRONG;
                }
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(time, vtype);
                vibrator = (Vibrator) SmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(vibrationEffect);
            }else {
                vibrator = (Vibrator) SmallManager.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(time);
            }
        }catch (Exception e){
            showLog("shake error, "+e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Cancels the last vibration and forgets the vibrator, so a second call does nothing.
     */
    public void stopShake(){
        try {
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports code 1 whenever a callback is given. Connectivity goes in "state" as the string "1"
     * or "0", and a null callback makes the check have no effect.
     */
    public void sdkNetworkState(Context context, final ICallBack iCallBack){

        boolean result =  DeviceUtils.isHaveNetwork(context.getApplicationContext());

        if(iCallBack != null){
            JSONObject jobj = new JSONObject();
            try {
                int resultInt = result?1:0;
                jobj.put("state",String.valueOf(resultInt));
            }catch (Exception e){
                e.printStackTrace();
            }
            iCallBack.result(1, jobj);
        }
    }


    /**
     * Refused for sdkType 1. Otherwise PerCacheManager's code and message are passed through, and
     * its third value is dropped.
     */
    public void saveGameData(String data, final ICallBack iCallBack) {
        if(sdkType == 1){
            showLog(NO_FUNCTION_HINT);
            iCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
            return;
        }

        PerCacheManager.getInstance().saveGameData(data,new PerCacheManager.EditDataCallBack() {
            @Override
            public void result(int code, String msg, String absdata) {
                iCallBack.result(code,setMsgToData(msg));
            }
        });
    }
    /**
     * Writes data for the given app id and user, with no sdkType check.
     */
    public void forceUpGameData(String eAppId,String uid,String data, final ICallBack iCallBack) {
        PerCacheManager.getInstance().forceUpGameData(eAppId,uid,data,new PerCacheManager.EditDataCallBack() {
            @Override
            public void result(int code, String msg, String absdata) {
                iCallBack.result(code,setMsgToData(msg));
            }
        });
    }
    /**
     * Reply holds msg and the fetched data; a null data value leaves the "data" key out.
     */
    public void getSerivceGameData(String eAppId,String uid, final ICallBack iCallBack) {
        PerCacheManager.getInstance().getDataFromService(eAppId,uid,new PerCacheManager.EditDataCallBack() {
            @Override
            public void result(int code, String msg, String absdata) {

                JSONObject jobj = new JSONObject();

                try {
                    jobj.put("msg",msg);
                    jobj.put("data",absdata);
                }catch (Exception e){
                    e.printStackTrace();
                }
                iCallBack.result(code,jobj);
            }
        });
    }
    /**
     * Refused for sdkType 1. Otherwise the stored game data is returned under "data" with
     * PerCacheManager's code.
     */
    public void getGameData( final ICallBack iCallBack){
        if(sdkType == 1){
            showLog("AdSdk no share function");
            iCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
            return;
        }

        PerCacheManager.getInstance().getGameData(new PerCacheManager.EditDataCallBack() {
            @Override
            public void result(int code, String msg, String data) {

                JSONObject jobj = new JSONObject();

                try {
                    jobj.put("msg",msg);

                    jobj.put("data",data);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                iCallBack.result(code,jobj);
            }

        });
    }

    /**
     * Opens url in the SDK's full-screen web dialog: SHOP_LOGIN with the token when the page's
     * login link asks for it, SHOP_COLOSE when the dialog closes, SHOP_ERROR when it can't open.
     */
    public void openShopping(final Activity activity, String  url, final ICallBack iCallBack) {
        showLog("open shopping "+url);
        try {
            // Any failure while creating or showing the dialog becomes SHOP_ERROR with a hint text
            // instead of an exception to the caller.
            FullscreenWebDialog webDialog = FullscreenWebDialog.newInstance();
            webDialog.setData(url);
            webDialog.setOnLoginListener(new FullscreenWebDialog.OnLoginListener() {
                @Override
                public void onLogin(String token) {
                    JSONObject jobj = new JSONObject();
                    try {
                        jobj.put("token",token);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    iCallBack.result(Constant.SHOP_LOGIN,jobj);
                }
            });
            webDialog.setOnDialogActionListener(new BaseDialogFragment.OnDialogActionListener() {
                @Override
                public void onDialogShow() {
                    showLog("shopping show");
                }

                @Override
                public void onDialogDismiss() {
                    // The close callback carries a null JSON object, so callers must not read
                    // fields from it.
                    iCallBack.result(Constant.SHOP_COLOSE,null);
                }
            });
            webDialog.show(activity.getFragmentManager(),"shopping");
        }catch (Exception e){
            showLog("open shopping error, "+e.getMessage());
            e.printStackTrace();
            iCallBack.result(Constant.SHOP_ERROR,setMsgToData(UIManager.getText(BR.string.tips_intent_page_error)));
        }
    }

    /**
     * The shop's top-up page on the SDK's server, opened as openShopping opens a page.
     */
    public void addMoney(final Activity activity, String  money, final ICallBack iCallBack) {
        // Uri.Builder encodes each query value. For example, money "6" ends the URL with &money=6
        // after the uid and app_id parameters.
        String url = Uri.parse(com.galtetec.lrsmallsdk.small.Constant.URL_ADD_MONEY).buildUpon()
                .appendQueryParameter("uid",SmallManager.getInstance().getUid())
                .appendQueryParameter("app_id",SmallManager.getInstance().getAppId())
                .appendQueryParameter("money",money)
                .build().toString();
        openShopping(activity,url,iCallBack);
    }

    /**
     * The product list as [{cp_pid, ga_pid, price}], with its discount and stop time.
     */
    public void getProductList(final ProductCallBack productCallBack) {
        new MainModel().getProductList(new MainModel.ProductListCallBack() {
            @Override
            public void result(int code, String msg, ProductInfo productInfo) {
                // A non-1 code or missing product info goes to onFail with the server's code and
                // message.
                if (code != 1 || productInfo == null) {
                    productCallBack.onFail(code,msg);
                    return;
                }
                JSONArray data = new JSONArray();
                // A null list or a failed put throws inside the try and is caught. onSuccess still
                // follows with whatever entries were built, possibly an empty array.
                try {
                    for (ProductInfo.list product : productInfo.getList()) {
                        data.put(new JSONObject().put(Constant.PRODUCT.CP_PRODUCT_ID,product.getCp_pid())
                                .put(Constant.PRODUCT.GOOGLE_PRODUCT_ID,product.getGa_pid())
                                .put(Constant.PRODUCT.PRICE,product.getPrice()));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                productCallBack.onSuccess(productInfo.getDiscount(),productInfo.getStop_time(),data);
            }
        });
    }

    /**
     * The user's subscriptions, kept in ProductInfo; answers {sub_info} with those of the asked
     * product ids.
     */
    public void getSubProductInfo(final List<String> cpProductId, final ICallBack iCallBack) {
        new MainModel().getUserRecordInfo(new MainModel.GetUserRecordInfoCallBack() {
            @Override
            public void result(int code, String msg, JSONObject content) {
                if (code != 1) {
                    iCallBack.result(Constant.QUERY_SUB_ERROR,setMsgToData(msg));
                    return;
                }
                // The whole subscription object is stored in ProductInfo, but the reply contains
                // only the asked ids.
                ProductInfo.getInstance().setSubProductInfo(content);
                JSONObject subInfo = new JSONObject();
                try {
                    // opt gives null for an id the server did not return, and put with null drops
                    // that key. For example, asking for ["a","b"] when only "a" exists yields
                    // sub_info {"a": ...}.
                    for (String id : cpProductId) {
                        subInfo.put(id,content.opt(id));
                    }
                    iCallBack.result(Constant.QUERY_SUB_SUCCESS,setMsgToData(new JSONObject().put(Constant.SUB_INFO,subInfo),msg));
                }catch (Exception e){
                    e.printStackTrace();
                    iCallBack.result(Constant.QUERY_SUB_ERROR,setMsgToData(e.getMessage()));
                }
            }
        });
    }

    public void buy(Activity activity, PayOrderInfo payOrderInfo, final ICallBack iCallBack){
        showLog("pay start");
        // The paying Activity is handed to SmallManager before PaySdk starts the payment.
        SmallManager.getInstance().setPayContexy(activity);
        PaySdk.getInstance().pay(payOrderInfo, new OnPayListener() {
            @Override
            public void result(int code, String msg, PayResultEntity resultEntity) {

                JSONObject jData = new JSONObject();
                try {
                    jData.put("msg", msg);

                    // Order fields are added only on PAY_SUCCESS with a result entity; every other
                    // outcome carries just msg.
                    if(code == Constant.PAY_SUCCESS && resultEntity != null){
                        jData.put("pay_oid",resultEntity.getOrder_sn());
                        jData.put("pay_cp_oid",resultEntity.getCp_trade_sn());
                        jData.put("pay_pid",resultEntity.getCommodity_id());
                        jData.put("money",resultEntity.getMoney());
                    }
                } catch (Exception e) {
                    showLog("pay error, joint result data error " + e.getMessage());
                    e.printStackTrace();
                }
                iCallBack.result(code, jData);
            }
        });
    }
    public void sendProduct(final Activity activity,String Oid) {
        showLog("will send product");

        try {
            showLog("save data from send product");
            // The order id is stored locally before the server call, so it stays recorded if the
            // update fails or never answers.
            PayOrderService.insertAll(activity.getApplicationContext(),Oid);
        }catch (Exception e){
            showLog("send product save data error "+e.getMessage());
            e.printStackTrace();
        }

        PayModel payModel = new PayModel();

        payModel.updateOrder(Oid, new PayModel.OnSendProductCallBack() {
            @Override
            public void result(int code, String msg, String oid) {
                showLog("send product result "+code+" "+msg);
                // The local record is removed only when the server confirms with code 1.
                if (code == 1) {
                    try {
                        List<String> oidList = new ArrayList<>();
                        oidList.add(oid);
                        PayOrderService.deleteOrder(activity, oidList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setOnRepairListener(OnRepairOrderListener onRepairOrderListener) {
        // Hands the listener straight to PaySdk.repairOrder, which starts a repair with it.
        PaySdk.getInstance().repairOrder(onRepairOrderListener);
    }

    @Override
    public void goAppToHome() {
        // Vibration is stopped whenever the app goes to the background.
        stopShake();
        super.goAppToHome();
    }

    @Override
    public void backAppFromHome() {
        // The server-time request is started before the parent runs, and its answer arrives later
        // on its own.
        callbackTimeFromComeback();
        super.backAppFromHome();
    }

    /**
     * Runs only while an offline listener is registered. It turns the server time into a leave
     * time for that listener, then restarts leave timing from now.
     */
    private void callbackTimeFromComeback() {
        if(StatisticsSdk.getInstance().getOnOfflineListener() == null){
            return;
        }

        getServiceTimeFromSerivce(new GetServiceTimeCallBack() {
            @Override
            public void result(int code, String msg, String time) {
                long leave = StatisticsSdk.getInstance().getLeaveTime(time);
                StatisticsSdk.getInstance().callbackTimeFromComeback(leave);
                StatisticsSdk.getInstance().leaveStart();
            }
        });
    }

    public void getServiceTime(final ICallBack iCallBack) {

        // A null callback makes the call a no-op, since there is nowhere to report.
        if(iCallBack == null){
            return;
        }

        if(sdkType == 1){
            showLog("AdSdk no share function");
            iCallBack.result(0, setMsgToData(UIManager.getText(BR.string.tips_no_function)));
            return;
        }

        getServiceTimeFromSerivce(new GetServiceTimeCallBack() {
            @Override
            public void result(int code, String msg, String data) {

                JSONObject jobj = new JSONObject();
                try {

                    long serviceTime = 0;
                    // For sgVerision 1 the time still arrives encrypted and is AES-decoded here.
                    // For version 0 it was already decoded in deCodeTime. An empty value leaves
                    // time at 0.
                    if(SmallManager.getInstance().sgVerision == 1){
                        String absdata = AESUtils.decode(data);
                        if(!TextUtils.isEmpty(absdata)){

                            serviceTime = Long.valueOf(absdata);
                        }
                    }else if(!TextUtils.isEmpty(data)){//版本0的时间已在请求时解码
                        serviceTime = Long.valueOf(data);
                    }

                    // If parsing throws, for example on non-numeric text, this put is skipped, and
                    // the reply has no "time" key but keeps the server's code.
                    jobj.put("time",serviceTime);

                }catch (Exception e){
                    e.printStackTrace();
                }

                iCallBack.result(code,setMsgToData(jobj,msg));
            }
        });

    }

    public interface GetServiceTimeCallBack {
        void result(int code, String msg, String time);
    }
    /**
     * Takes the server's time and passes it on by sgVerision. Version 0 is Base64 then RC4 with
     * the SDK secret, and only a non-empty result is passed on. Version 1 is passed on unchanged.
     * All other cases, including a decode failure, reach the callback with the original code and a
     * null time.
     */
    private void getServiceTimeFromSerivce( final GetServiceTimeCallBack getServiceTimeCallBack){

        MainModel mainModel = new MainModel();

        mainModel.getServiceTime(new MainModel.GetServiceCaallBack() {
            @Override
            public void result(int code, String msg, ServiceTimeEntity data) {
                showLog("getServiceTime result "+code+" "+msg);

                if(code == 1 && !TextUtils.isEmpty(data.getService_time())){
                    if(SmallManager.getInstance().sgVerision == 0){

                        String rc4Time = data.getService_time();

                        if(deCodeTime(code,msg,rc4Time,getServiceTimeCallBack)){
                            return;
                        }

                    }else if(SmallManager.getInstance().sgVerision == 1){
                        if(getServiceTimeCallBack != null){
                            getServiceTimeCallBack.result(code,msg,data.getService_time());
                        }
                        return;
                    }
                }

                if(getServiceTimeCallBack != null){
                    getServiceTimeCallBack.result(code,msg,null);
                }
            }
        });
    }

    /**
     * Returns true only when decoding produced text, which was then given to the callback if there
     * is one. false, including on any exception, tells the caller to send a null time.
     */
    private boolean deCodeTime(int code, String msg, String rc4Time, GetServiceTimeCallBack getServiceTimeCallBack) {

        try {
            byte[] deBase64 = Base64.decode(rc4Time,Base64.DEFAULT);

            String absTime = RC4.decry_RC4(deBase64, SmallManager.getInstance().getSecret());

            if(!TextUtils.isEmpty(absTime)){
                if(getServiceTimeCallBack != null){
                    getServiceTimeCallBack.result(code,msg,absTime);
                }
                return true;
            }
            return false;
        }catch (Exception e){
            showLog("getServiceTime decode error "+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Each offline report is answered with code 1 and the leave time in "time" as a number.
     */
    public void setOnOfflineListener(final ICallBack iCallBack) {
        StatisticsSdk.getInstance().setOnOfflineListener(new StatisticsSdk.OnOfflineListener() {
            @Override
            public void result(long time) {
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("msg","获取离线时间成功");
                    jobj.put("time",time);
                }catch (Exception e){
                    e.printStackTrace();
                }
                iCallBack.result(1,jobj);
            }
        });
    }

    public void setOnSelectHomeListener(final ICallBack iCallBack) {

        GameHelper.getInstance().setOnSelectHomeListener(new GameHelper.OnSelectHomeListener() {
            @Override
            public void onSelect(int code) {
                if(iCallBack != null){

                    String msg = "";
                    // Code 1 is reported as going to the background; every other code is reported
                    // as returning to the foreground.
                    if(code == 1){
                        msg = "应用从前台进入后台";
                    }else {
                        msg = "应用从后台回到前台";
                    }

                    iCallBack.result(code,setMsgToData(msg));
                }
            }
        });
    }


    /**
     * Asks the user to confirm. Exit runs exit() and then reports 1, and continue reports 0.
     * Dismissing the dialog without a button calls neither listener, so the callback is not
     * called. If the dialog cannot be built or shown, the SDK exits at once and reports 1.
     */
    public void exit(final Context context, final ICallBack iCallBack) {

        showLog("sdk exit");

        try {
            AlertDialog.Builder alertBuilder= new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_DARK);

            alertBuilder.setTitle(UIManager.getText(BR.string.system_hint)).setMessage(UIManager.getText(BR.string.sure_exit_game)).

                    setPositiveButton(UIManager.getText(BR.string.exit_game), new DialogInterface.OnClickListener(){

                        @Override

                        public void onClick(DialogInterface dialog, int which)
                        {

                            exit();

                            iCallBack.result(1,null);
                        }

                    }).setNegativeButton(UIManager.getText(BR.string.continue_game), new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    iCallBack.result(0,null);
                }
            }).
                    show();

        }catch (Exception e){

            showLog("exitgame error: " + e.getMessage());
            e.printStackTrace();
            exit();
            iCallBack.result(1,null);
        }

    }

    @Override
    public void exit() {
        showLog("exit");
        stopShake();
        StatisticsSdk.getInstance().leaveEnd();
        super.exit();
    }

    public void onCreate(Activity activity){
        ChannelAdapter.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity){
        ChannelAdapter.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity){
        ChannelAdapter.getInstance().onRestart(activity);
    }

    /**
     * Exceptions from PermissionManager are swallowed so onResume still reaches the channel.
     */
    public void permissionResume(Activity activity){
        try {
            PermissionManager.getInstance().onResume(activity);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onResume(Activity activity){
        permissionResume(activity);
        // Return detection runs only after init has answered. Passing either foreground check is
        // enough to count as back, and it then clears the flag set by onStop.
        if(smallState > 0){


            if (isBackground()) { /// 从后台回来
                if (SdkUtils.isAppOnForeground(activity) || SdkUtils.isAppOnTopTask(activity)) {
                    setBackground(false);

                    backAppFromHome();
                    GameHelper.getInstance().backAppFromHome();
                }
            }
            if(sdkType == 0){
            }
        }
        ChannelAdapter.getInstance().onResume(activity);
    }

    public void onPause(Activity activity){
        ChannelAdapter.getInstance().onPause(activity);
    }

    public void onStop(Activity activity){

        // Mirror of onResume: failing either foreground check marks the app as in the background,
        // which also stops vibration through goAppToHome.
        if(smallState > 0){
            if (!SdkUtils.isAppOnForeground(activity) || !SdkUtils.isAppOnTopTask(activity)) {

                setBackground(true);

                goAppToHome();
                GameHelper.getInstance().goAppToHome();
            }
        }

        ChannelAdapter.getInstance().onStop(activity);

    }

    public void onDestroy(Activity activity){
        showLog("onDestroy");

        // Vibration and leave timing are stopped here as in exit(), but the parent's onDestroy is
        // called instead of its exit, and the channel is told last.
        stopShake();
        StatisticsSdk.getInstance().leaveEnd();
        super.onDestroy();
        ChannelAdapter.getInstance().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent){
        ChannelAdapter.getInstance().onNewIntent(activity,intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ChannelAdapter.getInstance().onWindowFocusChanged(activity,hasFocus);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelAdapter.getInstance().onActivityResult(activity,requestCode,resultCode,data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // PermissionManager sees the result before the channel SDK.
        PermissionManager.getInstance().onRequestPermissionsResult(activity,requestCode,permissions,grantResults);
        ChannelAdapter.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public interface InitCallBack {
        void result(int code, String msg);
    }
}
