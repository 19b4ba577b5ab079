/*
 * Keeps a string-to-string map in memory, saves it as JSON to a file on external storage and runs
 * two one-second timers on the main looper. init loads the saved map and starts both timers, but
 * only once and only when an app id is set. add and delete change the map and bump a
 * pending-change counter, and the save timer writes the map to disk every third tick while that
 * counter is above zero. The upload timer calls upload about every five minutes. Mutations and
 * timer ticks lock the singleton's monitor.
 */
package com.galtetec.lrsmallsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galtetec.lrbasecompose.utils.FileUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrbasecompose.utils.TimeUtil;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.small.SmallManager;

import java.util.HashMap;

public class QueueFileManager {


    /**
     * volatile with the double-checked locking in getInstance, so other threads see a fully built
     * instance.
     */
    private static volatile QueueFileManager queueFileManager;

    private Handler handler;
    private Runnable runnable;

    private Handler uploadHandler;
    private Runnable uploadRunnable;

    /**
     * Ticks counted by the save loop since its last save check.
     */
    private int timer = 0;
    /**
     * Changes since the last save; only a nonzero count makes the save loop write.
     */
    private int beforeSaveTimes = 0;
    /**
     * Ticks left before the next upload attempt, starting from 300.
     */
    private volatile int uploadTimer = 5 * 60;
    /**
     * Replaced as a whole by the map loaded in getNativeCache.
     */
    private volatile HashMap<String, String> cacheDailys = new HashMap<>();
    /**
     * Time of the latest add from TimeUtil.unixTime; upload compares the gap with 2 * 60.
     */
    private long addTime = 0;

    private boolean isInit = false;

    public static QueueFileManager getInstance() {
        if (queueFileManager == null) {
            synchronized (QueueFileManager.class) {
                if (queueFileManager == null) {
                    queueFileManager = new QueueFileManager();
                }
            }
        }
        return queueFileManager;
    }

    public void init() {
        SmallLog.show("QueueFileManager", "QueueFileManager init");

        // Returns without setting isInit when there is no app id, so a later call can still start
        // everything.
        if (TextUtils.isEmpty(SmallManager.getInstance().getAppId())
                || isInit) {
            return;
        }

        getNativeCache();
        loop();
        startUpload();

        isInit = true;
    }

    /**
     * An empty key is logged and dropped; a repeated key overwrites its value. Every add refreshes
     * addTime, which holds off upload.
     */
    public synchronized void add(String date, String day) {
        SmallLog.show("QueueFileManager",
                "will add data to cache " + date);

        if (TextUtils.isEmpty(date)) {
            SmallLog.show("QueueFileManager",
                    "add data to cache error, key is null");
            return;
        }

        startAction();
        cacheDailys.put(date, day);
        addTime = TimeUtil.unixTime();
        endAction();
    }

    /**
     * Counts as a change even when the key is absent, so a save still follows.
     */
    public synchronized void delete(String date) {
        SmallLog.show("QueueFileManager",
                "will delete data to cache " + date);

        startAction();

        cacheDailys.remove(date);

        endAction();
    }

    public synchronized void upload() {
        SmallLog.show("QueueFileManager", "will upload cache to http");
        // Skips the upload when the map is null or holds no entries.
        if (cacheDailys == null || cacheDailys.size() == 0) {
            SmallLog.show("QueueFileManager", "cache list is not data");
            return;
        }

        long nowTime = TimeUtil.unixTime();
        // For example, with the last add at 1000 and now at 1100, the gap of 100 is at most 120,
        // so it returns; at 1121 it goes on.
        if (nowTime - addTime <= 2 * 60) {
            SmallLog.show("QueueFileManager", "upload error, is add less than 2");
            return;
        }
        HashMap<String, String> temporary = new HashMap<String, String>();
        for (String date : cacheDailys.keySet()) {
            String dayData = cacheDailys.get(date);
            temporary.put(date, dayData);
        }
    }


    private void loop() {
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // Locks the same monitor as the synchronized methods, because queueFileManager is
                // this singleton.
                synchronized (queueFileManager) {
                    // The counter climbs 1, 2, 3 over three ticks, so the first check is on the
                    // fourth tick and later checks come every third tick.
                    if (timer >= 3) {
                        if (beforeSaveTimes > 0) {
                            synDataToNative();
                        }
                        timer = 0;
                    }
                    timer = timer + 1;
                }
                if (handler != null) {
                    // Reposts itself each second for as long as the handler exists.
                    handler.postDelayed(this, 1000);
                }
            }
        };
        if (handler != null) {
            handler.postDelayed(runnable, 1000);
        }
    }

    private void startUpload() {
        uploadHandler = new Handler(Looper.getMainLooper());
        uploadRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (queueFileManager) {
                    // The counter starts at 300 and drops by one each tick, so upload first runs
                    // on tick 301 and then every 300 ticks.
                    if (uploadTimer <= 0) {
                        upload();
                        uploadTimer = 5 * 60;
                    }
                    if (uploadHandler != null) {
                        uploadHandler.postDelayed(this, 1000);
                    }
                   uploadTimer = uploadTimer - 1;
                }
            }
        };
        if (uploadHandler != null) {
            uploadHandler.postDelayed(uploadRunnable, 1000);
        }

    }

    private void startAction() {
    }

    // counts pending changes so the save loop knows to persist them
    private void endAction() {
        beforeSaveTimes = beforeSaveTimes + 1;
    }

    private void synDataToNative() {

        SmallLog.show("QueueFileManager", "will save cache to native");

        // Reset before serializing; changes made after this point are counted again for the next
        // save.
        beforeSaveTimes = 0;

        String cacheStr = "";
        synchronized (queueFileManager) {
            try {
                Gson gson = new Gson();
                cacheStr = gson.toJson(cacheDailys);
            } catch (Exception e) {
                SmallLog.show("QueueFileManager", "save cache to native error " + e.getMessage());
                e.printStackTrace();
            }
        }
        // An empty string, left when Gson fails, means nothing is written.
        if (!TextUtils.isEmpty(cacheStr)) {
            saveNativeCache(cacheStr);
        }
    }

    private void saveNativeCache(String cacheStr) {
        try {
            SmallLog.show("QueueFileManager", "will save daily cache to native " + cacheStr);
            if (SmallManager.getInstance().getApplicationContext() == null) {
                return;
            }
            String appId = SmallManager.getInstance().getAppId();
            // Directory is the SD card path for FILENAME_BASE plus /daily, then the app id; the
            // package name is passed as the second argument to FileUtils.saveJsonToFile.
            String path = FileUtils.getSDCardPath(com.galtetec.lrsmallsdk.small.Constant.FILENAME_BASE + "/daily");
            String packgeName = SmallManager.getInstance().getApplicationContext().getPackageName();
            // No context, an empty path or an empty package name returns without writing.
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(packgeName)) {
                return;
            }
            path = path + "/" + appId;

            FileUtils.saveJsonToFile(path, packgeName, cacheStr);

        } catch (Exception e) {
            SmallLog.show("QueueFileManager", "save daily cache data error " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void getNativeCache() {
        try {
            SmallLog.show("QueueFileManager", "will git daily cache from native ");
            if (SmallManager.getInstance().getApplicationContext() == null) {
                return;
            }
            String appId = SmallManager.getInstance().getAppId();
            String path = FileUtils.getSDCardPath(com.galtetec.lrsmallsdk.small.Constant.FILENAME_BASE + "/daily");
            String packgeName = SmallManager.getInstance().getApplicationContext().getPackageName();
            if (TextUtils.isEmpty(path) || TextUtils.isEmpty(packgeName)) {
                return;
            }
            path = path + "/" + appId;
            // Reads from the same directory and package name that saveNativeCache writes to.
            String dailydata = FileUtils.getJsonFormFile(path, packgeName);
            SmallLog.show("QueueFileManager", "git daily cache from native " + dailydata);
            // An empty read keeps the current map; otherwise Gson parses into a raw HashMap that
            // replaces it.
            if (!TextUtils.isEmpty(dailydata)) {
                Gson gson = new Gson();
                cacheDailys = gson.fromJson(dailydata, HashMap.class);
            }

        } catch (Exception e) {
            SmallLog.show("QueueFileManager", "get daily cache data error " + e.getMessage());
            e.printStackTrace();
        }
    }

}
