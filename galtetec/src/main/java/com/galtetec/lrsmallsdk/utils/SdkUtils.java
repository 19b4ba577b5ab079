/*
 * Static helpers for the SDK: two checks of whether this app is in front, a boolean switch read
 * from manifest metadata, a lookup of the current activity's content view, and a builder for a
 * one-key msg JSON object. The helpers that call system services or the manifest catch their own
 * exceptions and fall back to false or null.
 */
package com.galtetec.lrsmallsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.galtetec.lrbasecompose.utils.ManifestUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.small.SmallManager;

import java.util.List;

import org.json.JSONObject;

public class SdkUtils {


    /**
     * 判断应用是否在前台
     */
    public static boolean isAppOnForeground(Activity mActivity) {
        // True only when a running process whose name equals the package name has
        // IMPORTANCE_FOREGROUND; a null service or a null process list gives false. Because names
        // are compared with equals, a process named with a suffix after the package does not
        // match.
        try {
            //获取Activity管理者
            ActivityManager activityManager = (ActivityManager) mActivity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            //获取包名
            String packageName = mActivity.getApplicationContext().getPackageName();
            //获取进程列表
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager == null ? null : activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            //遍历进程列表
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                //通过对比包名和进程的状态，判断进程是否运行在前台。
                if (appProcess.processName.equals(packageName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isAppOnTopTask(Activity mActivity) {
        try {
            ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is fetched, and its top activity's package is compared with this
            // app's package; an empty list or an exception gives false.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(mActivity.getPackageName())) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean getAllSwitch() {
        return true;
    }


    /**
     * 是否开启开关
     *
     * @param gameSwitchName
     * @param defaultValue   value used when the manifest has no entry for the key
     */
    public static boolean functionSwitch(String gameSwitchName, boolean defaultValue) {
        // A missing or empty manifest value falls back to defaultValue; otherwise
        // Boolean.parseBoolean applies, so "TRUE" gives true and "yes" gives false. If
        // ManifestUtils throws, the result stays false whatever the default is.
        boolean gameSwitch = false;

        try {
            String result = ManifestUtils.get(gameSwitchName);
            SmallLog.show("SdkUtils", "get manifest result " + result);
            if (TextUtils.isEmpty(result)) {
                gameSwitch = defaultValue;
            } else {
                gameSwitch = Boolean.parseBoolean(result);
            }
        } catch (Exception e) {
            SmallLog.show("SdkUtils", "function swich  error " + e.getMessage());
            e.printStackTrace();
        }
        SmallLog.show("SdkUtils", "function swich " + gameSwitchName + " result " + gameSwitch);

        return gameSwitch;
    }

    /**
     * 获取不同活动主体 contentView
     */
    public static ViewGroup getMainContentView() {
        ViewGroup contentViewGroup = null;
        try {
            // The SmallManager context must be an Activity; otherwise the cast throws, which is
            // logged, and the fallback below is tried.
            contentViewGroup = ((Activity) SmallManager.getInstance().getContext()).findViewById(android.R.id.content);
        } catch (Exception e) {
            SmallLog.show("SdkUtils", "get content view get android.R.id.content error " + e.getMessage());
            e.printStackTrace();
        }

        if (contentViewGroup == null) {
            try {

                ViewGroup viewGroup = (ViewGroup) ((Activity) SmallManager.getInstance().getContext()).getWindow().getDecorView();
                // Fallback through the decor view's first child: with two children the first is
                // taken, with three the second; any other count leaves null.
                if (viewGroup != null && viewGroup.getChildCount() > 0) {

                    viewGroup = (ViewGroup) viewGroup.getChildAt(0);
                    if (viewGroup != null) {
                        if (viewGroup.getChildCount() == 2) {
                            contentViewGroup = (ViewGroup) viewGroup.getChildAt(0);
                        } else if (viewGroup.getChildCount() == 3) {
                            contentViewGroup = (ViewGroup) viewGroup.getChildAt(1);
                        }
                    }
                }
            } catch (Exception e) {
                SmallLog.show("SdkUtils", "get content view get DecorView error " + e.getMessage());
                e.printStackTrace();
            }
        }

        return contentViewGroup;
    }


    /**
     * Builds {"msg": msg}, the same shape PermissionManager passes to its callback.
     */
    public static JSONObject jsonMsg(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
