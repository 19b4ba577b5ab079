/*
 * Tracks offline values in a JSON file named userinfo, in a per-app-id subfolder of the syncache
 * folder on external storage. Inside the file, content.offlinetime holds a time string and
 * content.offlinecount holds a counter. startPlayTimes loads the stored counter, then on the main
 * looper adds one every INTERVAL milliseconds (one minute) and writes it back, until end removes
 * the callbacks. updateStartTime and getOfflineTimeEnd write the time field, and getOfflineTimeEnd
 * also resets the counter to 0. moveV1DataToV2 copies the SharedPreferences keys leave_time and
 * play_times into the file where it lacks them, then deletes those keys.
 */
package com.galtetec.lrsmallsdk.statistics;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galtetec.lrbasecompose.utils.FileUtils;
import com.galtetec.lrbasecompose.utils.SharePreUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.small.SmallManager;

import org.json.JSONObject;

public class StatisticsLeaveHelper {

    // 执行时间
    public static final int INTERVAL = 60000;
    // 本地缓存版本
    public static final int SAVE_VERSION = 2;
    // 定时器
    private Handler handler;
    // 任务状态
    private int state = 0;
    // 离线时长
    private int playTimes = 0;

    private void showLog(String data) {
        SmallLog.show("StatisticsLeaveHelper", data);
    }

    /*==================================================
     * ------------------- time calculate -------------------
     * ************************************************ */
    public void updateStartTime(String data) {
        // The string is stored exactly as given; StatisticsSdk passes the same string that it
        // later decodes with AESUtils.
        saveLeaveTime(data);
    }

    public void startPlayTimes() {
        // state is 1 while counting; a second start would create another Handler and a second
        // chain of posts, doubling the count, so it is refused.
        if (state != 0) {
            showLog("can not repeat start");
            return;
        }
        state = 1;
        // Resumes from the counter in the file, so counts add up across sessions until
        // getOfflineTimeEnd resets them.
        playTimes = getPlayTimes();
        startCountDown();
    }

    private void startCountDown() {
        // Posts to the main thread's looper, so run, the counter increment and the file write all
        // happen on the main thread.
        handler = new Handler(Looper.getMainLooper());
        // The first tick fires only after a full INTERVAL, so a session shorter than one minute
        // adds nothing.
        handler.postDelayed(runnable, INTERVAL);
    }

    public void end() {
        showLog("end time");
        // Setting state first also stops a tick that is already running or queued, because run
        // checks state before counting or reposting.
        state = 0;
        try {
            if (handler != null) {
                handler.removeCallbacks(runnable);
                // Passing null clears every pending callback and message on this handler, not only
                // runnable.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tick adds one to playTimes, saves it and schedules itself again; e.g. three ticks after
     * a stored count of 5 leave 8 in the file.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (state == 1) {
                playTimes++;
                savePlayTimes();
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    private void saveLeaveTime(String data) {
        updateNativeStartTime(data);
    }

    private void savePlayTimes() {
        updateNativeCount(playTimes);
    }

    /**
     * Reads from the file, not from the playTimes field, so it reflects the last saved tick.
     */
    public int getPlayTimes() {
        return getNativeTimes();
    }

    private void updateNativeStartTime(String data) {

        try {
            if (SmallManager.getInstance().getContext() == null) {
                return;
            }
            //1.获取参数
            String appId = SmallManager.getInstance().getAppId();
            // An empty path returns early; otherwise the app id is appended as a subfolder, so
            // each app keeps its own userinfo file.
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache");

            String fileName = "userinfo";
            if (TextUtils.isEmpty(path)) {
                return;
            }
            path = path + "/" + appId;
            String result = FileUtils.getJsonFormFile(path, fileName);
            // An existing file is read, changed and rewritten so that other keys under content
            // survive; otherwise a new file holding only offlinetime is created.
            if (!TextUtils.isEmpty(result)) {
                SmallLog.show("PerCacheManager", "get cache from native " + result);
                JSONObject jsonObject = new JSONObject(result);
                try {
                    // opt returns null when content is missing, and a non-object value fails the
                    // cast; either way the inner catch returns without writing the file.
                    JSONObject content = (JSONObject) jsonObject.opt("content");
                    content.put("offlinetime", data);
                    jsonObject.put("content", content);
                    showLog("save time to native");
                    FileUtils.saveJsonToFile(path, fileName, jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                try {
                    JSONObject content = new JSONObject();
                    content.put("offlinetime", data);
                    JSONObject po = new JSONObject();
                    po.put("content", content);
                    showLog("save time to native");
                    FileUtils.saveJsonToFile(path, fileName, po.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNativeCount(int data) {

        try {
            if (SmallManager.getInstance().getContext() == null) {
                return;
            }
            //1.获取参数
            String appId = SmallManager.getInstance().getAppId();
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache");

            String fileName = "userinfo";
            if (TextUtils.isEmpty(path)) {
                return;
            }
            path = path + "/" + appId;
            String result = FileUtils.getJsonFormFile(path, fileName);
            // Same read-change-write as updateNativeStartTime, but it stores offlinecount as a
            // JSON number.
            if (!TextUtils.isEmpty(result)) {
                SmallLog.show("PerCacheManager", "get cache from native " + result);
                JSONObject jsonObject = new JSONObject(result);
                try {
                    JSONObject content = (JSONObject) jsonObject.opt("content");
                    content.put("offlinecount", data);
                    jsonObject.put("content", content);
                    showLog("save count to native");
                    FileUtils.saveJsonToFile(path, fileName, jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                try {
                    JSONObject content = new JSONObject();
                    content.put("offlinecount", data);
                    JSONObject po = new JSONObject();
                    po.put("content", content);
                    showLog("save count to native");
                    FileUtils.saveJsonToFile(path, fileName, po.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the context, path or file is missing; a missing content object throws inside
     * the try, and that is caught with the result still 0.
     */
    private int getNativeTimes() {
        int result = 0;
        try {
            if (SmallManager.getInstance().getContext() == null) {
                return 0;
            }
            //1.获取参数
            String appId = SmallManager.getInstance().getAppId();
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache");

            String fileName = "userinfo";
            if (TextUtils.isEmpty(path)) {
                return 0;
            }
            path = path + "/" + appId;
            String jsonStr = FileUtils.getJsonFormFile(path, fileName);
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject content = (JSONObject) jsonObject.opt("content");
                // optInt also gives 0 when offlinecount is absent or not numeric.
                result = content.optInt("offlinecount");
                showLog("get native count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the context or path is missing or the file is empty, but an empty string
     * when the file lacks offlinetime, since optString has that default; StatisticsSdk checks both
     * cases with TextUtils.isEmpty.
     */
    public String getOldStartTime() {
        String result = null;
        try {
            if (SmallManager.getInstance().getContext() == null) {
                return null;
            }
            String appId = SmallManager.getInstance().getAppId();
            String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache");
            String fileName = "userinfo";
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            path = path + "/" + appId;
            String jsonStr = FileUtils.getJsonFormFile(path, fileName);
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                JSONObject content = (JSONObject) jsonObject.opt("content");
                result = content.optString("offlinetime");
                showLog("get old time from native");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Non-numeric text makes parseInt throw; the catch prints the trace and 0 is returned.
     */
    private int getSpTimes() {
        int result = 0;
        try {
            String timeStr = SharePreUtils.getString("play_times");
            if (!TextUtils.isEmpty(timeStr)) {
                result = Integer.parseInt(timeStr);
            }
            showLog("get times from sp " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies each old preference value only where the file lacks it, so data already in the file
     * wins. Each preference key is removed after the attempt, even if the write failed, so later
     * calls skip it unless the key is written again.
     */
    public void moveV1DataToV2() {
        String st = SharePreUtils.getString("leave_time");
        if (!TextUtils.isEmpty(st)) {
            try {
                if (SmallManager.getInstance().getContext() != null) {
                    //1.获取参数
                    String appId = SmallManager.getInstance().getAppId();
                    String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache");

                    String fileName = "userinfo";
                    if (!TextUtils.isEmpty(path)) {
                        path = path + "/" + appId;
                        String result = FileUtils.getJsonFormFile(path, fileName);
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            try {
                                JSONObject content = (JSONObject) jsonObject.opt("content");
                                // The has check keeps an existing offlinetime rather than
                                // overwriting it with the older preference value.
                                if (!content.has("offlinetime")) {
                                    content.put("offlinetime", st);
                                    jsonObject.put("content", content);
                                    showLog("move v1 time to v2");
                                    FileUtils.saveJsonToFile(path, fileName, jsonObject.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                JSONObject content = new JSONObject();
                                content.put("offlinetime", st);
                                JSONObject po = new JSONObject();
                                po.put("content", content);
                                showLog("move v1 time to v2");
                                FileUtils.saveJsonToFile(path, fileName, po.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removal is outside the try, so it runs whether or not the file write succeeded.
            SharePreUtils.remove("leave_time");
        }
        String strPlay = SharePreUtils.getString("play_times");
        if (!TextUtils.isEmpty(strPlay)) {
            try {
                // Parsed before the file is touched; non-numeric text throws, skips the write, and
                // the key is still removed below.
                int count = Integer.parseInt(strPlay);
                if (SmallManager.getInstance().getContext() != null) {
                    //1.获取参数
                    String appId = SmallManager.getInstance().getAppId();
                    String path = FileUtils.getSDCardPath(Constant.FILENAME_BASE + "/syncache");

                    String fileName = "userinfo";
                    if (!TextUtils.isEmpty(path)) {
                        path = path + "/" + appId;
                        String result = FileUtils.getJsonFormFile(path, fileName);
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            try {
                                JSONObject content = (JSONObject) jsonObject.opt("content");
                                if (!content.has("offlinecount")) {
                                    content.put("offlinecount", count);
                                    jsonObject.put("content", content);
                                    showLog("move v1 count to v2");
                                    FileUtils.saveJsonToFile(path, fileName, jsonObject.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                JSONObject content = new JSONObject();
                                content.put("offlinecount", count);
                                JSONObject po = new JSONObject();
                                po.put("content", content);
                                showLog("move v1 count to v2");
                                FileUtils.saveJsonToFile(path, fileName, po.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            SharePreUtils.remove("play_times");
        }
    }

    /**
     * Stores the new time as the next baseline and zeroes the counter, so the next calculation
     * subtracts only ticks counted after this point.
     */
    public void getOfflineTimeEnd(String data) {
        showLog("clean native data");

        saveLeaveTime(data);
        updateNativeCount(0);
    }

}
