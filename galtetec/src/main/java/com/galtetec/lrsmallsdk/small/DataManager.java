/*
 * Keeps the SDK's init settings across runs. Saving hands an InitEntity to SmallManager and writes
 * it as JSON to the "userinfo" file store, under a key made by hashing the current uid with MD5;
 * loading reads that entry back. judgeInitData falls back to the stored copy only when no fresh
 * data is given. Both directions need SmallManager to already hold a context and the same uid,
 * because a different uid gives a different key and the entry is not found.
 */
package com.galtetec.lrsmallsdk.small;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.galtetec.lrbasecompose.utils.FileUtils;
import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrbasecompose.utils.JsonUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrbasecompose.utils.TimeUtil;
import com.galtetec.lrsmallsdk.small.entity.InitEntity;

public class DataManager {

    /**
     * A non-null argument is returned unchanged. Otherwise the cached copy has its time set to the
     * current unix time string before being returned, and null comes back when nothing is cached.
     */
    public static InitEntity judgeInitData(InitEntity data) {
        //如果不存在从本地调取
        if (data == null) {
            SmallLog.show("DataManager", "inter judge init data");
            InitEntity mInitCacheEntity = getInitCacheData();
            if (mInitCacheEntity == null) {
                return null;
            }
            mInitCacheEntity.setTime(TimeUtil.unixTimeString());
            return mInitCacheEntity;
        } else {
            return data;
        }
    }

    /**
     * A missing piece (context, path, uid, hash, stored JSON or parse result) ends the method with
     * null, and so does any exception. Callers therefore only ever receive an entity or null.
     */
    public static InitEntity getInitCacheData() {
        try {
            if (SmallManager.getInstance().getContext() == null)
                return null;
            SmallLog.show("DataManager", "get init cache");
            String path = FileUtils.getOutsideFilePath(SmallManager.getInstance().getContext(), Constant.FILENAME_USERINFO);
            if (TextUtils.isEmpty(path))
                return null;
            String uid = SmallManager.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                SmallLog.show("SmallController", "get init cache error, uid is null");
                return null;
            }
            String key = HashUtils.md5(uid);
            if (TextUtils.isEmpty(key))
                return null;
            String jsonStr = FileUtils.getJsonFormFile(path, key);
            if (TextUtils.isEmpty(jsonStr))
                return null;
            InitEntity cache = null;
            try {
                Gson gson = new Gson();
                cache = gson.fromJson(jsonStr, InitEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cache == null) {
                return null;
            }
            // The cache is not returned directly: only these eleven fields are copied into a new
            // object. Time is left for judgeInitData to set, and any field not listed stays at its
            // default.
            InitEntity result = new InitEntity();
            result.setAdcsj_appid(cache.getAdcsj_appid());
            result.setAdgdt_appid(cache.getAdgdt_appid());
            result.setQqshare_appid(cache.getQqshare_appid());
            result.setQqshare_appkey(cache.getQqshare_appkey());
            result.setWxshare_appid(cache.getWxshare_appid());
            result.setWxshare_appkey(cache.getWxshare_appkey());
            result.setAdfb_appid(cache.getAdfb_appid());
            result.setAdgg_appid(cache.getAdgg_appid());
            result.setFb_share_link(cache.getFb_share_link());
            result.setReal_name(cache.getReal_name());
            result.setCon_mode(cache.getCon_mode());
            return result;
        } catch (Exception e) {
            SmallLog.show("SmallController", "get init cache data error " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null input is ignored. Otherwise the entity is held in memory first and then written to
     * disk, so the in-memory copy is set even when the file write fails.
     */
    public static void saveInitData(InitEntity data) {
        if (data != null) {
            SmallLog.show("DataManager", "save init data");
            SmallManager.getInstance().setInitEntity(data);
            saveInitDataToCache(data);
        }
    }

    //保存到缓存
    private static void saveInitDataToCache(InitEntity data) {
        // The whole entity is serialized here, though the loader copies back only eleven of its
        // fields. Any exception is logged and caught, so a failed write does not reach the caller.
        try {
            SmallLog.show("DataManager", "will save init data to native ");
            if (SmallManager.getInstance().getContext() == null)
                return;
            String path = FileUtils.getOutsideFilePath(SmallManager.getInstance().getContext(), Constant.FILENAME_USERINFO);
            if (TextUtils.isEmpty(path))
                return;
            String key = HashUtils.md5(SmallManager.getInstance().getUid());
            SmallLog.show("DataManager", "will save init data to native "+key);
            if (TextUtils.isEmpty(key))
                return;
            String jsonStr = JsonUtils.toJson(data);
            FileUtils.saveJsonToFile(path, key, jsonStr);
        }catch (Exception e){
            SmallLog.show("DataManager", "save init cache data error " + e.getMessage());
            e.printStackTrace();
        }
    }

}
