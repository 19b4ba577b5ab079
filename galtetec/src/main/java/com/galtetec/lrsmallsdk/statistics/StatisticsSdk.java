/*
 * Lazily created singleton that owns one StatisticsDurHelper and one StatisticsLeaveHelper and
 * forwards calls to them. Each forwarding method does nothing until init has created the helpers.
 * getLeaveTime turns a stored time and the minute counter into an offline interval.
 * callbackTimeFromComeback hands a time to the registered OnOfflineListener, if one is set.
 */
package com.galtetec.lrsmallsdk.statistics;

import android.text.TextUtils;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.utils.AESUtils;

public class StatisticsSdk {

    private static StatisticsSdk statisticsSdk;
    private StatisticsDurHelper statisticsDurHelper;
    private StatisticsLeaveHelper statisticsLeaveHelper;
    private OnOfflineListener onOfflineListener;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static StatisticsSdk getInstance() {
        if (statisticsSdk == null) {
            synchronized (StatisticsSdk.class) {
                if (statisticsSdk == null) {
                    statisticsSdk = new StatisticsSdk();
                }
            }
        }
        return statisticsSdk;
    }

    /**
     * Order matters: retry reads any cached duration record before a new measurement starts.
     * Calling init again replaces both helpers and starts timing afresh.
     */
    public void init(long lifeid) {
        statisticsDurHelper = new StatisticsDurHelper(lifeid);
        statisticsDurHelper.retry();
        statisticsDurHelper.startTime();
        statisticsLeaveHelper = new StatisticsLeaveHelper();
    }

    public void durEnd() {
        if (statisticsDurHelper != null) {
            statisticsDurHelper.endTime();
        }
    }

    public void durStart() {
        if (statisticsDurHelper != null) {
            statisticsDurHelper.startTime();
        }
    }

    public void leaveStartTime(String data) {
        if (statisticsLeaveHelper != null) {
            statisticsLeaveHelper.updateStartTime(data);
        }
    }

    public void leaveStart() {
        SmallLog.show("StatisticsSdk", "will start leave time");
        if (statisticsLeaveHelper != null) {
            statisticsLeaveHelper.startPlayTimes();
        }
    }

    public void leaveEnd() {
        SmallLog.show("StatisticsSdk", "will end leave time");
        if (statisticsLeaveHelper != null) {
            statisticsLeaveHelper.end();
        }
    }

    public void callbackTimeFromComeback(long time) {
        if (onOfflineListener == null) {
            return;
        }
        onOfflineListener.result(time);
    }

    public long getLeaveTime(String data) {
        if (statisticsLeaveHelper == null) {
            return 0;
        }
        // 迁移v1数据到v2
        statisticsLeaveHelper.moveV1DataToV2();
        //获取本次退出时间
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        long sTime = 0;
        try {
            // The input is decoded with AESUtils before parsing; a decode or parse failure leaves
            // sTime at 0, and the method returns 0.
            String str = AESUtils.decode(data);
            if (!TextUtils.isEmpty(str)) {
                sTime = Long.parseLong(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sTime <= 0) {
            return 0;
        }
        // 获取上次进入时间
        long oldTime = 0;
        try {
            String content = statisticsLeaveHelper.getOldStartTime();
            if (!TextUtils.isEmpty(content)) {
                String timeStr = AESUtils.decode(content);
                if (!TextUtils.isEmpty(timeStr)) {
                    oldTime = Long.parseLong(timeStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (oldTime <= 0) {
            // 如果没有找到之前的缓存，说明这次是第一次计算离线时间,不进行计算，直接存储
            getInstance().leaveStartTime(data);
            return 0;
        }
        int playTime = statisticsLeaveHelper.getPlayTimes();
        // One tick is 60000 ms, so multiplying by 60 turns the tick count into seconds; e.g.
        // stored time 1000, this time 5000 and 10 ticks give 5000 - 1000 - 600 = 3400.
        playTime = playTime * 60;
        // 离线时间 = 本次返回时间 - 上次进入时间 - 离线游戏时间
        long interval = sTime - oldTime - playTime;
        // 如果没有离线时长，就不要返回
        if (interval <= 0) {
            // A non-positive result leaves the stored time and counter untouched, so the next call
            // still measures from the same baseline.
            return 0;
        }
        // Only a positive result replaces the stored time with this one and resets the counter.
        statisticsLeaveHelper.getOfflineTimeEnd(data);
        SmallLog.show("StatisticsSdk", "get leave data " + interval);
        return interval;
    }

    /**
     * Replaces any earlier listener; passing null turns callbacks off, since
     * callbackTimeFromComeback then returns early.
     */
    public void setOnOfflineListener(OnOfflineListener listener) {
        this.onOfflineListener = listener;
    }

    public interface OnOfflineListener {
        void result(long time);
    }

    public OnOfflineListener getOnOfflineListener() {
        return onOfflineListener;
    }
}
