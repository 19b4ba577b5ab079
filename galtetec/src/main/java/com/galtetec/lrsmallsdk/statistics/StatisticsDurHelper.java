/*
 * Measures an interval between startTime and endTime using TimeUtil.unixTime, with a two-state
 * flag so a second start is ignored and an end without a matching start does nothing. The elapsed
 * value is stored in stageTime. It also keeps a per-user record in a file under the "dur" folder,
 * named by the MD5 of the current uid: one method writes a map there as JSON and another reads
 * three fields back, which retry uses at startup.
 */
package com.galtetec.lrsmallsdk.statistics;

import android.text.TextUtils;

import com.galtetec.lrbasecompose.utils.FileUtils;
import com.galtetec.lrbasecompose.utils.HashUtils;
import com.galtetec.lrbasecompose.utils.JsonUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrbasecompose.utils.TimeUtil;
import com.galtetec.lrsmallsdk.small.SmallManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsDurHelper {
    //0 未开始
    //1 已开始
    private int durState = 0;
    /**
     * Set on start and reset to -1 after each end; endTime treats any value <= 0 as not started.
     */
    private long startTime;
    private long lifeid;
    /**
     * Difference of two TimeUtil.unixTime readings, in whatever unit that returns; e.g. start 1000
     * and end 1060 give 60.
     */
    private int stageTime;

    public StatisticsDurHelper(long lifeid) {
        this.lifeid = lifeid;
    }


    /*==================================================
     * ------------------- time calculate -------------------
     * ************************************************ */
    public void startTime() {
        // A start while already running is refused, so the first start time is kept and the
        // interval is not shortened.
        if (durState != 0) {
            SmallLog.show("StatisticsDurHelper", "the dur is start now");
            return;
        }
        durState = 1;
        startTime = TimeUtil.unixTime();
    }

    public void endTime() {
        // Both checks must pass; after an end, startTime is -1 and durState is 0, so a repeated
        // endTime returns without touching stageTime.
        if (startTime <= 0 || durState != 1) {
            return;
        }
        long end = TimeUtil.unixTime();
        try {
            // The long difference is narrowed to int, so a gap above Integer.MAX_VALUE would wrap.
            stageTime = (int) (end - startTime);
        } catch (Exception e) {
            SmallLog.show("StatisticsDurHelper", "upload time error: " + e.toString());
            e.printStackTrace();
        } finally {
            // Reset runs in finally so the helper is ready for the next startTime even if
            // computing the value fails.
            startTime = -1;
            durState = 0;
        }
    }

    private void saveDurToNative(Map<String, String> map) {

        try {
            // The folder comes from the app context under "dur"; an empty path means there is no
            // location, so nothing is written.
            String path = FileUtils.getOutsideFilePath(SmallManager.getInstance().getContext(), "dur");
            if (TextUtils.isEmpty(path)) {
                return;
            }
            String uid = SmallManager.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                SmallLog.show("StatisticsDurHelper", "save dur to native error, uid is null ");
                return;
            }
            // The file name is the MD5 of the uid, so each user gets a separate record without
            // using the raw uid as the name.
            String key = HashUtils.md5(uid);
            if (map == null || TextUtils.isEmpty(key)) {
                return;
            }
            // getDurFromNative reads back only the lifeid, dur and st entries of this JSON.
            String value = JsonUtils.toJson(map);
            FileUtils.saveJsonToFile(path, key, value);
        } catch (Exception e) {
            e.printStackTrace();
            SmallLog.show("StatisticsDurHelper", "save dur to native error, " + e.getMessage());
            return;
        }
    }

    private Map<String, String> getDurFromNative() {
        try {
            // Without a context the folder cannot be resolved, so there is nothing to read.
            if (SmallManager.getInstance().getContext() == null) {
                return null;
            }
            String path = FileUtils.getOutsideFilePath(SmallManager.getInstance().getContext(), "dur");
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            // Same key as saveDurToNative, so a record is found only for the uid that wrote it.
            String key = HashUtils.md5(SmallManager.getInstance().getUid());
            SmallLog.show("StatisticsDurHelper", "get dur key is " + SmallManager.getInstance().getUid());
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            String result = FileUtils.getJsonFormFile(path, key);
            SmallLog.show("StatisticsDurHelper", "get dur data is " + result);
            if (TextUtils.isEmpty(result)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(result);
            Map<String, String> map = new HashMap<>();
            // Each value is cast to String; a missing key makes JSONObject.get throw and a
            // non-string value fails the cast, and in both cases the catch returns null.
            map.put("lifeid", (String) jsonObject.get("lifeid"));
            map.put("dur", (String) jsonObject.get("dur"));
            map.put("st", (String) jsonObject.get("st"));
            return map;
        } catch (Exception e) {
            SmallLog.show("StatisticsDurHelper", "get dur data error " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the cached record for the current uid and logs when none is found; exceptions are
     * caught and logged so that init, which calls this first, goes on.
     */
    public void retry() {
        try {
            Map<String, String> uploadParams = getDurFromNative();
            if (uploadParams == null) {
                SmallLog.show("StatisticsDurHelper", "retry upload dur , the uploadParams is null");
            }
        } catch (Exception e) {
            SmallLog.show("StatisticsDurHelper", "retry upload dur error: " + e.toString());
            e.printStackTrace();
        }
    }

}
