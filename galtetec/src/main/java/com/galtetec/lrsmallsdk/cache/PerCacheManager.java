/*
 * Stores one game-data payload per app in files under external storage, wrapped as JSON with a
 * SYCVERSION marker and RC4-encrypted content, and reads it back from the local file or the
 * server. saveGameData writes the local file only. forceUpGameData writes locally, uploads, and on
 * server code 1 sets perCacheState to 1 in a separate userinfo file. getGameData reads that flag
 * to choose the order of sources: server first when it is 1, local first otherwise; each failed
 * step calls actionBus.next(), and the finish action reports code 0. The public methods are
 * synchronized on the singleton, but server callbacks run later, outside that lock.
 */
package com.galtetec.lrsmallsdk.cache;

import android.content.Context;
import android.text.TextUtils;

import com.galtetec.lrbasecompose.utils.FileUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.small.MainModel;
import com.galtetec.lrsmallsdk.small.SmallManager;
import com.galtetec.lrsmallsdk.utils.ActionBus;
import com.galtetec.lrsmallsdk.utils.RC4;
import com.galtetec.lrsmallsdk.utils.UIManager;

import org.json.JSONObject;

/*
* 管理 持久化数据
* 新增存储
* */
public class PerCacheManager {

    /**
     * Results use code 1 for success and 0 for failure in this class, except getDataFromService,
     * which can pass the server's own code through; data holds the decrypted payload on reads and
     * is null on writes.
     */
    public interface EditDataCallBack{
        void result(int code,String msg,String data);
    }

    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * reference to a half-built instance.
     */
    private static volatile PerCacheManager perCacheManager;

    /**
     * The null check outside the lock skips synchronization once the instance exists; the second
     * check inside stops two racing threads from each creating one.
     */
    public static PerCacheManager getInstance(){
        if(null == perCacheManager){
            synchronized (PerCacheManager.class){
                if(null == perCacheManager){
                    perCacheManager = new PerCacheManager();
                }
            }
        }
        return perCacheManager;
    }

    private boolean isInit = false;
    /**
     * Returns without setting isInit while the app id is empty, so a later call made after the id
     * is set can still complete initialization.
     */
    public void init(){
        if(TextUtils.isEmpty(SmallManager.getInstance().getAppId())){
            return;
        }

        if(isInit){
            return;
        }
        isInit = true;
    }

    private void startSynchro(){
        SmallLog.show("PerCacheManager","start loop");
    }

    /**
     * The local file already holds the wrapped, encrypted form, so it is sent as read without
     * re-encoding; an empty app id and null uid go to MainModel, and the result is only logged.
     */
    private void uploadDataToServer(){
        String nativeDataStr = getNativeData();
        SmallLog.show("PerCacheManager","get native data is "+nativeDataStr);

        if(TextUtils.isEmpty(nativeDataStr)){
            return;
        }

        MainModel mainModel = new MainModel();
        mainModel.saveDataTosService("",null, nativeDataStr, new MainModel.SaveCallBack() {
            @Override
            public void result(int code, String msg) {
                SmallLog.show("PerCacheManager","upload native data result "+code+msg);
            }
        });

    }

    /*
    * 暂存数据
    * */
    public synchronized void saveGameData(String data,EditDataCallBack editDataCallBack){
        SmallLog.show("PerCacheManager","will save data to Native "+data);

        // Wrapping happens before the write, so the file only ever receives the versioned
        // encrypted form; empty input or an encoding exception yields null and takes the failure
        // branch.
        data = assembleV2Data(data);

        if(!TextUtils.isEmpty(data)){
            saveNativeCache(data);
            if(editDataCallBack!=null){
                editDataCallBack.result(1, UIManager.getText(BR.string.tips_save_data_success),null);
            }
        }else{
            SmallLog.show("PerCacheManager","will save data to Native error, data is null");
            if(editDataCallBack!=null){
                editDataCallBack.result(0,UIManager.getText(BR.string.tips_save_data_error_data_null),null);
            }
        }
    }

    /*
    * 强制更新数据
    * */
    public synchronized void forceUpGameData(String eAppID,String uid,String data,EditDataCallBack editDataCallBack){
        // Uses the same wrapping as saveGameData, so server and local copies share one format that
        // requestNative and getServiceData can both decode.
        data = assembleV2Data(data);
        if(!TextUtils.isEmpty(data)){
            // The local copy is written before the upload starts, so it exists even when the
            // upload later fails.
            saveNativeCache(data);

            MainModel mainModel = new MainModel();
            mainModel.saveDataTosService(eAppID, uid, data, new MainModel.SaveCallBack() {
                @Override
                public void result(int code, String msg) {
                    SmallLog.show("PerCacheManager","upload data result "+code+msg);
                    // Only code 1 counts as success; any other code reports failure without
                    // touching perCacheState.
                    if(code == 1){
                        // Setting the flag to 1 makes the next getGameData try the server first
                        // instead of the local file.
                        updateNativePcState(1);
                        if(editDataCallBack!=null){
                            editDataCallBack.result(1,"上传持久化数据成功",null);
                        }
                    }else if(editDataCallBack!=null){
                        editDataCallBack.result(0,UIManager.getText(BR.string.tips_save_data_error_data_null),null);
                    }
                }
            });

        }else{
            SmallLog.show("PerCacheManager","will save data to Native error, data is null");
            if(editDataCallBack!=null){
                editDataCallBack.result(0,UIManager.getText(BR.string.tips_save_data_error_data_null),null);
            }
        }
    }

    /**
     * Unlike getServiceData, this takes the caller's app id and uid, has no fallback to the local
     * file, and never changes perCacheState; editDataCallBack must be non-null because it is
     * called without a check.
     */
    public void getDataFromService(String eAppID,String uid,EditDataCallBack editDataCallBack){
        MainModel mainModel = new MainModel();
        mainModel.getDataFromService(eAppID, uid, true, new MainModel.PutCallBack() {
            @Override
            public void result(int code, String msg, String data) {
                SmallLog.show("PerCacheManager","get game data from http "+code+data);
                if(code == 1){
                    if(!TextUtils.isEmpty(data)){
                        try{
                            JSONObject returnJson = new JSONObject(data);
                            // Only replies carrying a SYCVERSION key are decrypted; plain text,
                            // other JSON, or a parse failure fall through to the last line and
                            // reach the caller raw.
                            if(returnJson.has("SYCVERSION")){
                                Object content = returnJson.get("content");
                                String encodeData = String.valueOf(content);
                                // The key is the app secret, the same one assembleV2Data encrypts
                                // with, so a payload from another app's secret will not decode
                                // correctly.
                                data = RC4.decode_RC4(encodeData,SmallManager.getInstance().getSecret());

                                Context context = SmallManager.getInstance().getContext();
                                editDataCallBack.result(1,context.getResources().getString(UIManager.getString(context, BR.string.tips_get_data_success)),data);
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // Reached for non-1 codes, empty data, or unwrapped data, passing the server's
                // code, message and data through unchanged.
                editDataCallBack.result(code,msg,data);
            }
        });
    }

    /*
    * 更新游戏 数据
    * */
    public synchronized void getGameData(EditDataCallBack editDataCallBack){
        // Every result is delivered through the callback, so without one there is nothing to
        // report and the method returns at once.
        if(editDataCallBack == null){
            return;
        }

        //如果是持久化状态，先从服务器拿，如果服务器拿失败，再从本地拿服务器存储的数据
        int nativePerCacheState = getNativePcState();
        // Example: forceUpGameData succeeds and stores 1; the next getGameData asks the server
        // first and resets the flag to 0; the call after that reads the local file first.
        if(nativePerCacheState == 1){

            ActionBus.build()
                    .addAction(new ActionBus.OnActionListener() {
                        @Override
                        public void onAction(ActionBus actionBus) {
                            // true tells getServiceData to reset the flag to 0 whatever the
                            // outcome, so only the first read after a forced upload prefers the
                            // server.
                            getServiceData(editDataCallBack,actionBus,true);
                        }
                    })
                    .addAction(new ActionBus.OnActionListener() {
                        @Override
                        public void onAction(ActionBus actionBus) {
                            requestNative(editDataCallBack,actionBus);
                        }
                    }).addFinish(new ActionBus.OnActionFinish() {
                        @Override
                        public void onFinish() {
                            // Reached after both sources have called next() without delivering
                            // data.
                            editDataCallBack.result(0,"获取持久化数据失败","");
                        }
                    }).start();

        }else{
            //直接从本地拿，拿不到在从服务器拿
            ActionBus.build()
                    .addAction(new ActionBus.OnActionListener() {
                        @Override
                        public void onAction(ActionBus actionBus) {
                            requestNative(editDataCallBack,actionBus);
                        }
                    })
                    .addAction(new ActionBus.OnActionListener() {
                        @Override
                        public void onAction(ActionBus actionBus) {
                            // false leaves perCacheState untouched in the local-first order.
                            getServiceData(editDataCallBack,actionBus,false);
                        }
                    }).addFinish(new ActionBus.OnActionFinish() {
                        @Override
                        public void onFinish() {
                            editDataCallBack.result(0,"获取持久化数据失败","");
                        }
                    }).start();

        }
    }

    /**
     * Reads the file named after the host package; only content wrapped with the SYCVERSION key is
     * accepted, and a missing file, unwrapped text or decode exception moves on to the next
     * action.
     */
    private void requestNative(EditDataCallBack editDataCallBack,ActionBus actionBus){
        //从本地获取 数据
        String data = getNativeData();
        if(!TextUtils.isEmpty(data)){

            try{
                JSONObject returnJson = new JSONObject(data);
                if(returnJson.has("SYCVERSION")){

                    Object content = returnJson.get("content");
                    String encodeData = String.valueOf(content);
                    data = RC4.decode_RC4(encodeData,SmallManager.getInstance().getSecret());
                    SmallLog.show("PerCacheManager","get game data success, native data "+data);

                    //获取游戏信息成功
                    Context context = SmallManager.getInstance().getContext();
                    editDataCallBack.result(1,context.getResources().getString(UIManager.getString(context, BR.string.tips_get_data_success)),data);


                    return;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // With a null actionBus a miss ends quietly, and the callback is never called.
        if(actionBus!=null){
            actionBus.next();
        }
    }

    /**
     * isDelete is passed to MainModel as well as controlling the flag reset below; an empty app id
     * and null uid go to MainModel.
     */
    private void getServiceData(EditDataCallBack editDataCallBack, ActionBus actionBus,boolean isDelete){
        MainModel mainModel = new MainModel();
        mainModel.getDataFromService("", null, isDelete, new MainModel.PutCallBack() {
            @Override
            public void result(int code, String msg, String data) {
                SmallLog.show("PerCacheManager","get game data from http "+code+data);
                if(code == 1){
                    if(!TextUtils.isEmpty(data)){

                        try{
                            JSONObject returnJson = new JSONObject(data);
                            if(returnJson.has("SYCVERSION")){

                                Object content = returnJson.get("content");
                                String encodeData = String.valueOf(content);
                                data = RC4.decode_RC4(encodeData,SmallManager.getInstance().getSecret());

                                Context context = SmallManager.getInstance().getContext();
                                editDataCallBack.result(1,context.getResources().getString(UIManager.getString(context, BR.string.tips_get_data_success)),data);

                                // The reset happens after the callback has already been given the
                                // data.
                                if(isDelete){
                                    updateNativePcState(0);
                                }
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                // The flag is also reset on failure, so a server that keeps failing does not force
                // the server-first order on every later read.
                if(isDelete){
                    updateNativePcState(0);
                }

                if(actionBus!=null){
                    actionBus.next();
                }

            }
        });
    }

    /**
     * Reads <base>/syncache/<appId>/userinfo and returns its content.perCacheState; any missing
     * context, path, file, content object or parse error falls back to 0, and optInt also yields 0
     * when the key is absent.
     */
    private int getNativePcState(){

        try{
            if(SmallManager.getInstance().getContext() == null){
                return 0;
            }
            String appId = SmallManager.getInstance().getAppId();
            String hopeFile = Constant.FILENAME_BASE+"/syncache";
            String sdcardPath = FileUtils.getSDCardPath(hopeFile);
            String fileName = "userinfo";
            if(TextUtils.isEmpty(sdcardPath)){
                return 0;
            }
            // The app id is appended even when empty, so the path is then the shared syncache
            // directory itself.
            sdcardPath = sdcardPath+"/"+appId;
            String cacheStr = FileUtils.getJsonFormFile(sdcardPath,fileName);
            SmallLog.show("PerCacheManager","get cache from native "+cacheStr);

            // Empty or invalid text throws here and is caught below, giving 0.
            JSONObject returnJson = new JSONObject(cacheStr);

            //获取content
            try{
                JSONObject content = (JSONObject) returnJson.opt("content");
                return content.optInt("perCacheState");
            }catch (Exception e){e.printStackTrace();}
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Keeps any other keys in an existing userinfo file by editing its content object in place;
     * only when the file is empty does it write a fresh {"content":{"perCacheState":state}}.
     */
    private void updateNativePcState(int state){

        try{
            if(SmallManager.getInstance().getContext() == null){
                return;
            }

            String appId = SmallManager.getInstance().getAppId();
            String hopeFile = Constant.FILENAME_BASE+"/syncache";
            String sdcardPath = FileUtils.getSDCardPath(hopeFile);
            String fileName = "userinfo";
            if(TextUtils.isEmpty(sdcardPath)){
                return;
            }
            sdcardPath = sdcardPath+"/"+appId;
            String cacheStr = FileUtils.getJsonFormFile(sdcardPath,fileName);

            if(!TextUtils.isEmpty(cacheStr)){
                SmallLog.show("PerCacheManager","get cache from native "+cacheStr);

                JSONObject returnJson = new JSONObject(cacheStr);

                //获取content
                try{
                    // When the file has no content object, content is null, put throws, the
                    // exception is caught and the file is left unchanged.
                    JSONObject content = (JSONObject) returnJson.opt("content");
                    content.put("perCacheState",state);
                    returnJson.put("content",content);
                    FileUtils.saveJsonToFile(sdcardPath,fileName,returnJson.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
                // This return keeps the fresh-file branch below from overwriting an existing file.
                return;
            }

            try{
                JSONObject content = new JSONObject();
                content.put("perCacheState",state);
                JSONObject returnJson = new JSONObject();
                returnJson.put("content",content);
                FileUtils.saveJsonToFile(sdcardPath,fileName,returnJson.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same directory as the state file, but the file is named after the host package, so
     * payload and flag never collide; returns null when there is no context, no storage path, no
     * package name or an exception.
     */
    private String getNativeData(){
        String data = null;
        try{
            SmallLog.show("PerCacheManager","will get cache from native ");
            //本地保存
            if(SmallManager.getInstance().getContext() !=null){
                String appId = SmallManager.getInstance().getAppId();
                String hopeFile = Constant.FILENAME_BASE+"/syncache";
                String sdcardPath = FileUtils.getSDCardPath(hopeFile);
                String packageName = "";
                // Repeats the context check from the enclosing block, so packageName stays empty
                // when there is no context, and the empty-name check below then skips the read.
                if(SmallManager.getInstance().getContext() !=null){
                    packageName = SmallManager.getInstance().getContext().getApplicationContext().getPackageName();
                }
                if(!TextUtils.isEmpty(sdcardPath) && !TextUtils.isEmpty(packageName) ){
                    sdcardPath = sdcardPath+"/"+appId;
                    String json = FileUtils.getJsonFormFile(sdcardPath,packageName);
                    SmallLog.show("PerCacheManager","get cache from native "+json);
                    data = json;
                }
            }


        }catch (Exception e){
            SmallLog.show("PerCacheManager","get daily cache data error "+e.getMessage());
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Example: "abc" becomes {"SYCVERSION":2,"content":<RC4 of abc under the app secret>}; readers
     * check only that the key exists, not that its value is 2.
     */
    private String assembleV2Data(String data){
        try{

            if(TextUtils.isEmpty(data)){
                return null;
            }

            JSONObject returnJson = new JSONObject();

            String passData = RC4.encode_RC4(data,SmallManager.getInstance().getSecret());

            returnJson.put("SYCVERSION",2);
            returnJson.put("content",passData);

            return returnJson.toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Mirrors getNativeData's path and file name exactly, which is what lets requestNative find
     * what was saved; write errors are logged and not reported to the caller.
     */
    private void saveNativeCache(String data) {
        try{
            SmallLog.show("PerCacheManager","will save cache to native "+data);
            //本地保存
            if(SmallManager.getInstance().getContext() !=null){
                String appId = SmallManager.getInstance().getAppId();
                String hopeFile = Constant.FILENAME_BASE+"/syncache";
                String sdcardPath = FileUtils.getSDCardPath(hopeFile);
                String packageName = "";
                if(SmallManager.getInstance().getContext() !=null){
                    packageName = SmallManager.getInstance().getContext().getApplicationContext().getPackageName();
                }
                if(!TextUtils.isEmpty(sdcardPath) && !TextUtils.isEmpty(packageName) ){
                    sdcardPath = sdcardPath+"/"+appId;
                    FileUtils.saveJsonToFile(sdcardPath,packageName,data);
                }
            }


        }catch (Exception e){
            SmallLog.show("PerCacheManager","save daily cache data error "+e.getMessage());
            e.printStackTrace();
        }
    }

}
