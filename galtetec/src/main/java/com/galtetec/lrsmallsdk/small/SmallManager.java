/*
 * Keeps one lazily created shared instance that holds SDK configuration, device facts and Android
 * contexts for the rest of the SDK. setDataFromManifest loads the app id, channel, secret, log
 * level and the fixed uid key list and prefix. init then records whether the device is a tablet,
 * restores or derives a per-app uid, sets the advertising id and reads the WebView user agent. The
 * uid is an MD5 of the device UUID plus a weighted checksum byte, Base64url-encoded and prefixed,
 * and is cached in a JSON file on external storage under the app id, one entry per package.
 */
package com.galtetec.lrsmallsdk.small;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrbasecompose.utils.JsonUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrbasecompose.utils.TimeUtil;
import com.galtetec.lrsmallsdk.LrSdkInfo;
import com.galtetec.lrsmallsdk.small.entity.InitEntity;
import com.galtetec.lrsmallsdk.small.entity.NativeUserEntity;
import com.galtetec.lrsmallsdk.utils.DeviceInfoManager;
import com.galtetec.lrbasecompose.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallManager {
    private static SmallManager smallManager = null;
    /**
     * Static and written only by initUid, so it stays null until init runs and is an empty string
     * when derivation fails.
     */
    private static String uid;
    private String gameVersion = "1.0";
    private int isPad = 0;
    /**
     * getSdkVersion returns this value unless sdkType is 2, in which case it returns osSdkVersion
     * instead.
     */
    private String sdkVersion = "1.2.3.2";
    private String osSdkVersion = "1.0.0.0";
    public int sgVerision = 1;
    private String useragent;
    private Context applicationContext;
    /**
     * The context slots below are filled by their setters; most getters fall back to
     * applicationContext while a slot is null.
     */
    private Context context;
    private Context shareContext;
    private Context showAdContext;
    private Context loadAdContext;
    private Context payContexy;
    public static SmallManager getInstance() {
        if (smallManager == null) {
            synchronized (SmallManager.class){
                if (smallManager == null){
                    smallManager = new SmallManager();
                }
            }
        }
        return smallManager;
    }

    /**
     * setDataFromManifest must succeed first: without keysStr and uidsign the uid comes out empty,
     * and without appId the cache can be neither read nor written.
     */
    public void init(Context mContext) {
        initIsPad(mContext);
        initUid(mContext);
        initADID(mContext);
        initUseragent(mContext);
    }

    private void initIsPad(Context mContext) {
        boolean bol = DeviceInfoManager.isPad(mContext);
        isPad = bol ? 1 : 0;
    }

    private void initUid(Context mContext) {
        uid = setUid(mContext);
    }

    private void initUseragent(Context mContext) {
        // Android requires WebView to be created and used on the UI thread, so init should be
        // called there.
        WebView webView = new WebView(mContext);
        useragent = webView.getSettings().getUserAgentString();
        // The WebView exists only to read its default user agent string, so it is destroyed right
        // away to release its resources.
        webView.destroy();
    }

    private String uidsign;
    private String appId;
    private String secret;
    private int sdkType;
    private String logLevel;
    private String keysStr;
    private String junhaiChannel;
    private String advertisingId;
    private InitEntity initEntity;

    /**
     * Despite the name, this only returns a value; initUid stores it. A cached uid wins. Otherwise
     * it returns an empty string when the device UUID is empty, a key is not an integer, keysStr
     * is empty or uidsign is empty, and only a fully computed uid is written to the cache.
     */
    public String setUid(Context mContext){
        String cacheUid = getCacheUid(mContext);
        if (!TextUtils.isEmpty(cacheUid)){
            SmallLog.show("SmallManager","return uid form cache");
            return cacheUid;
        }
        String uid = DeviceInfoManager.getInstance().getDeviceUUID();
        SmallLog.show("SmallManager","get uuid is " + uid);
        if (TextUtils.isEmpty(uid)){
            return  "" ;
        }
        // Used as a 16-byte digest: all 16 bytes are copied below, and the first keys.length of
        // them are weighted into the checksum.
        byte[] md5Uid = HashUtils.md516(uid);
        String[] keys = null;
        if (!TextUtils.isEmpty(keysStr)){
            keys = keysStr.split(",");
            // Capacity 17 holds the 16 digest bytes plus one checksum byte.
            ByteArrayOutputStream out = new ByteArrayOutputStream(17);
            int sum = 0;
            for (int i = 0;i< keys.length;i++){
                int key = 0;
                try {
                    key = Integer.valueOf(keys[i]);

                } catch (Exception e) {
                    SmallLog.show("SmallManager","keys to int error " + i + "  " +e.getMessage() );
                    e.printStackTrace();
                    return  "";
                }
                // The mask reads each byte as 0..255, so a byte of -1 counts as 255. Example with
                // keys "2,3" and first bytes 0x10 and 0xF0: sum = 2*16 + 3*240 = 752.
                sum += key * (md5Uid[i] & 0xff);
            }
            out.write(md5Uid, 0, 16);
            // Continuing the example, 752 % 255 = 242 becomes the checksum byte; write(int) keeps
            // only the low eight bits of its argument.
            sum %= 255;
            out.write(sum);

            // 17 bytes encode to 24 Base64 characters ending in one '='. Swapping + and / for -
            // and _ and dropping the padding leaves 23 URL-safe characters, so the prefix "a"
            // gives a 24-character uid.
            String base64url = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
                    .replace("+", "-").replace("/", "_").replace("=", "");

            // The prefix is checked only after encoding; when it is empty the result is an empty
            // string and nothing is cached.
            if (TextUtils.isEmpty(uidsign)){
                return "";
            }
            uid = uidsign + base64url;
            SmallLog.show("SmallManager","get app uid " + uid);
            saveUidToCache(uid,mContext);
            return uid ;
        } else {
            return "" ;
        }
    }

    /**
     * Returns null when the context is null, the path or appId is empty, the file has no content
     * for this appId, no entry matches, or parsing fails. Otherwise it returns the first entry
     * whose packgeName equals this app's package and whose uid is non-empty.
     */
    private String getCacheUid(Context context){
        try {
            SmallLog.show("SmallController","get cache uid ");
            if (context == null){
                return null;
            }
            String fileName = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/user");
            if (TextUtils.isEmpty(fileName)){
                return null;
            }
            String appKey = SmallManager.getInstance().getAppId();
            if (TextUtils.isEmpty(appKey)){
                SmallLog.show("SmallController","get uid cache error, appId is null" );
                return null;
            }
            String str = com.galtetec.lrbasecompose.utils.FileUtils.getJsonFormFile(fileName,appKey);
            if (TextUtils.isEmpty(str)){
                return null;
            }
            JSONArray array = new JSONArray(str);
            for (int i = 0 ;i < array.length();i++){
                JSONObject obj = array.getJSONObject(i);
                // getString throws when an entry lacks the key, which sends the whole lookup to
                // the catch and null, even if a later entry would match.
                String packgeName = obj.getString("packgeName");
                if (context.getApplicationContext().getPackageName().equals(packgeName)){
                    String uid = obj.getString("uid");
                    if (!TextUtils.isEmpty(uid)){
                        return uid;
                    }
                }
            }
        } catch (Exception e) {
           SmallLog.show("SmallController","get cache uid error " + e.getMessage());
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * Rewrites the whole array for this appId. An entry whose packgeName equals this app's package
     * gets the new uid, or one is added for it. Other packages keep their stored uid.
     */
    private void saveUidToCache(String uid, Context context) {
        if (TextUtils.isEmpty(uid)){
            SmallLog.show("SmallController","save uid to native error, uid is null" );
            return;
        }
        try {
            SmallLog.show("SmallController","will save uid to native ");
            if (context == null){
                return;
            }
            String fileName = com.galtetec.lrbasecompose.utils.FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/user");
            if (TextUtils.isEmpty(fileName)){
                return;
            }
            String appKey = SmallManager.getInstance().getAppId();
            String package_name = context.getApplicationContext().getPackageName();

            SmallLog.show("SmallController","will save uid to native and key " + appKey + "  " + package_name);
            List<NativeUserEntity> cacheDatas = new ArrayList<>();
           String str = com.galtetec.lrbasecompose.utils.FileUtils.getJsonFormFile(fileName,appKey);
           if (TextUtils.isEmpty(str)){
               SmallLog.show("SmallController","the appId get native data is null" );
               NativeUserEntity cacheData = new NativeUserEntity();
               cacheData.setPackgeName(package_name);
               cacheData.setUid(uid);
               cacheDatas.add(cacheData);
           } else {
               // As in the lookup, an entry missing either key throws here, so the save is
               // abandoned and the file is left as it was.
               JSONArray array = new JSONArray(str);
               SmallLog.show("SmallController","the appId get native data size is " + array.length());
               boolean hasPackage = false;
               for (int i = 0 ;i < array.length();i++){
                   JSONObject obj = array.getJSONObject(i);
                   String packgeName = obj.getString("packgeName");
                   String localUid = obj.getString("uid");
                   if (context.getApplicationContext().getPackageName().equals(packgeName)){
                       SmallLog.show("SmallController","has same packgeName");
                       localUid = uid;
                       hasPackage = true;
                   }
                   NativeUserEntity cacheData = new NativeUserEntity();
                   cacheData.setPackgeName(packgeName);
                   cacheData.setUid(localUid);
                   cacheDatas.add(cacheData);
               }
               if (!hasPackage){
                   NativeUserEntity cacheData = new NativeUserEntity();
                   cacheData.setPackgeName(package_name);
                   cacheData.setUid(uid);
                   cacheDatas.add(cacheData);
               }
           }

            // The list is built even without an appId, but it is written only when one exists,
            // because the appId is the key the file is stored under.
            if (!TextUtils.isEmpty(appKey)){
                SmallLog.show("SmallController","has same packgeName");
                String saveStr = JsonUtils.toJson(cacheDatas);
                com.galtetec.lrbasecompose.utils.FileUtils.saveJsonToFile(fileName,appKey,saveStr);
            }
        } catch (Exception e) {
            SmallLog.show("SmallController","save init cache data error " + e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * Only the gameVersion key is read. An empty value keeps the previous version, which starts as
     * "1.0", and conversion errors are swallowed.
     */
    public void setGameParams(HashMap<String, Object> params) {

        if (params == null){
            return;
        }
        if (HashUtils.hasKey(params, "gameVersion")) {
            try {
                String gv = String.valueOf(params.get("gameVersion"));
                SmallLog.show("SmallManager","get app gv " + gv);
                if (!TextUtils.isEmpty(gv)){
                    gameVersion = gv;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * keysStr and uidsign are literals here, so their emptiness checks always pass. Returns false
     * and leaves every field unchanged when the app id, channel or secret is empty or LrSdkInfo
     * throws; an empty log level is still accepted.
     */
    public boolean setDataFromManifest(Context context) {
        try {
            String junhai_channel = LrSdkInfo.getChannelId();

            String appId = LrSdkInfo.getAppId();
            String AppSecret = LrSdkInfo.getAppSecret();
            String keysStr = "10,6,10,3,5,8,6,4,6,7,7,8,4,5,9,4";
            String uidsign = "a";
            String logLevel = LrSdkInfo.getLogLevel();
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(junhai_channel) || TextUtils.isEmpty(AppSecret) || TextUtils.isEmpty(keysStr) || TextUtils.isEmpty(uidsign)){
                return  false;
            }
            this.appId = appId;
            this.junhaiChannel = junhai_channel;
            this.secret = AppSecret;
            this.keysStr = keysStr;
            this.uidsign=uidsign;
            this.logLevel=logLevel;

            SmallLog.show("SmallManager","get manifest data " + appId + junhai_channel);
            return true;
        } catch (Exception e) {
            SmallLog.show("SmallManager","get manifest data error: " + e.getMessage());
            e.printStackTrace();
            return  false;
        }
    }

    public void initADID(Context mContext){
        advertisingId = "1234";
    }


    /**
     * The first call that gets a usable current time saves it, and later calls return that stored
     * value. A missing file, bad JSON or a non-string "time" falls through to the current time.
     */
    public String getFirstTime(){
        try {
            String fileName = FileUtils.getSDCardPath(Constant.FILENAME_BASE) + "/sdk";
            String resultJson = FileUtils.getJsonFormFile(fileName,"firstTime" );
            if (!TextUtils.isEmpty(resultJson)){
                JSONObject jsonObject = new JSONObject(resultJson);
                String time = (String) jsonObject.get("time");
                if (!TextUtils.isEmpty(time)){
                    return  time;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String nowTime = TimeUtil.unixTimeString();
        // An empty result or one equal to this fixed string is neither saved nor returned; the
        // method returns an empty string, so the next call tries again.
        if (!TextUtils.isEmpty(nowTime) && !"19970701".equals(nowTime)){
            saveFirstTime(nowTime);
            return nowTime;
        }
        SmallLog.show("SmallManager","get first time error");
        return "";

    }

    private void saveFirstTime(String time){
        try {
            String fileName = FileUtils.getSDCardPath(Constant.FILENAME_BASE) + "/sdk";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time",time);
            FileUtils.saveJsonToFile(fileName,"firstTime", jsonObject.toString());

        } catch (Exception e) {
            SmallLog.show("SmallManager","save first time error " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Falls back to applicationContext, which is itself null until setApplicationContext is
     * called.
     */
    public Context getContext() {
        if (context != null) {
            return context;
        } else {
            return applicationContext;
        }
    }

    public String getUid() {
        return uid;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setInitEntity(InitEntity entity) {
        initEntity = entity;
    }

    public InitEntity getInitEntity() {
        return initEntity;
    }

    public String getAppId() {
        return appId;
    }

    public String getJunhaiChannel() {
        return junhaiChannel;
    }

    public String getAdid() {
        return advertisingId;
    }

    public String getSecret() {
        return secret;
    }

    public int getIsPad() {
        return isPad;
    }


    public String getUseragent() {
        return useragent;
    }

    /**
     * sdkType defaults to 0, so the regular version is returned until setSdkType(2) is called.
     */
    public String getSdkVersion() {
        if (SmallManager.getInstance().getSdkType() == 2){
            return osSdkVersion;
        }
        return sdkVersion;
    }


    public String getLogLevel() {
        return logLevel;
    }


    /**
     * Falls back to applicationContext while no ad-loading context is set; getShowAdContext and
     * getShareContext follow the same rule.
     */
    public Context getLoadAdContext() {
        if (loadAdContext != null) {
            return loadAdContext;
        } else {
            return applicationContext;
        }
    }

    public void setLoadAdContext(Context loadAdContext) {
        this.loadAdContext = loadAdContext;
    }

    public Context getShowAdContext() {
        if (showAdContext != null) {
            return showAdContext;
        } else {
            return applicationContext;
        }
    }

    public void setShowAdContext(Context showAdContext) {
        this.showAdContext = showAdContext;
    }



    public Context getShareContext() {
        if (shareContext != null) {
            return shareContext;
        } else {
            return applicationContext;
        }
    }

    public void setShareContext(Context shareContext) {
        this.shareContext = shareContext;
    }


    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }



    public void setContext(Context context) {
        this.context = context;
    }

    public int getSdkType() {
        return sdkType;
    }

    public void setSdkType(int sdkType) {
        this.sdkType = sdkType;
    }

    /**
     * Unlike the other context getters, this has no fallback and returns null until setPayContexy
     * is called.
     */
    public Context getPayContexy() {
        return payContexy;
    }

    public void setPayContexy(Context payContexy) {
        this.payContexy = payContexy;
    }

}
