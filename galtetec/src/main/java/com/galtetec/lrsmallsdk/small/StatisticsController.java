/*
 * A base controller that turns app events into StatisticsSdk timers: exit, destroy and going home
 * end the duration timer, going home also ends the leave timer, and coming back starts the
 * duration timer again.
 */
package com.galtetec.lrsmallsdk.small;

import com.galtetec.lrsmallsdk.statistics.StatisticsSdk;

import java.util.HashMap;

/**
 * 统计基础类
 */
public class StatisticsController {
    protected int sdkType = 0;

    /**
     * Only stored and read here.
     */
    private volatile boolean isBackground = false;
    public StatisticsController(){
    }

    public void uploadGame(HashMap<String, Object> uploadParams) {
        new MainModel().uploadGame(uploadParams);
    }

    public void exit() {
        //结束启动时长统计统计
        StatisticsSdk.getInstance().durEnd();
    }

    public void goAppToHome(){
        StatisticsSdk.getInstance().durEnd();
        StatisticsSdk.getInstance().leaveEnd();
    }

    public void backAppFromHome(){
        StatisticsSdk.getInstance().durStart();
    }

    public synchronized void setBackground(boolean background) {
        isBackground = background;
    }

    synchronized public boolean isBackground() {
        return isBackground;
    }

    public void onDestroy() {
        StatisticsSdk.getInstance().durEnd();
    }


}
