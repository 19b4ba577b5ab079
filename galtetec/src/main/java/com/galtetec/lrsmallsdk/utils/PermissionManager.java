/*
 * Requests Android runtime permissions for the host game and reports the outcome through an
 * ICallBack. onRequestRunPermission merges the caller's list with the permissions in the asset
 * config/permission_config.json. It then asks the system for the ones not yet granted with request
 * code 1, or reports success at once with code 1 and a msg text. The activity must forward its
 * permission result to onRequestPermissionsResult. That method reports success, or calls
 * requestFail to show a dialog that can ask again or open the app's settings page. After a trip to
 * settings, the activity's onResume must call onResume here, which repeats the request using the
 * list and callback kept on the singleton.
 */
package com.galtetec.lrsmallsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.galtetec.lrbasecompose.utils.AssetUtils;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.small.ICallBack;
import com.galtetec.lrsmallsdk.small.SmallManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionManager {
    /**
     * Eagerly created shared instance, so the callback and lists below persist between the
     * request, result and resume calls.
     */
    public static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    private void showLog(String message) {
        SmallLog.show("PermissionManager", message);
    }


    /**
     * Set by onRequestRunPermission and used by both success paths, so a request must be made
     * before a result can be reported.
     */
    private ICallBack iCallBack;

    /**
     * 是否前去设置界面
     */
    private boolean isShowConfig = false;

    /**
     * The last merged list, kept so onResume can rerun the same request after the user returns
     * from settings.
     */
    private List<String> requesPermissionLists = new ArrayList<>();
    /**
     * Collects permissions found not granted, skipping duplicates; this is the array handed to the
     * system request.
     */
    private List<String> permissionLists = new ArrayList<>();


    /**
     * 请求权限
     */
    public void onRequestRunPermission(Activity activity, List<String> gamePermissionLists, ICallBack iCallBack) {
        showLog("PermissionManager onRequestRunPermission start");

        // A null or empty input becomes a fresh list so the config entries can still be appended;
        // a non-empty caller list is appended to in place.
        if (gamePermissionLists == null || gamePermissionLists.size() <= 0) {
            showLog("PermissionManager onRequestRunPermission , game permissions is null or size is 0");
            gamePermissionLists = new ArrayList<>();
        }

            // A missing asset or bad JSON is printed and skipped, leaving only the caller's
            // permissions. For example, caller [android.permission.CAMERA] and config
            // ["android.permission.CAMERA","android.permission.RECORD_AUDIO"] merge to both
            // entries once each, because of the contains check.
            try {
                //Android 权限申请
                String androidPermissions = AssetUtils.getAssetContent(activity, "config/permission_config.json");
                showLog("PermissionManager , SDK Permission : " + androidPermissions);
                JSONArray ps = new JSONArray(androidPermissions);
                for (int i = 0; i < ps.length(); i++) {
                    if (!gamePermissionLists.contains(ps.get(i).toString())) {
                        gamePermissionLists.add(ps.get(i).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        this.iCallBack = iCallBack;


        // Stored for onResume, which passes it back into this method.
        requesPermissionLists = gamePermissionLists;

        showLog("PermissionManager onRequestRunPermission , requesPermissionLists : " + requesPermissionLists.toString());

        for (String permission : gamePermissionLists) {
            // Each merged permission is checked; only ungranted ones go into permissionLists.
            int permissionInt = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionInt != PackageManager.PERMISSION_GRANTED) {
                if (!permissionLists.contains(permission)) {
                    permissionLists.add(permission);
                }
            }
        }

        if (permissionLists.size() > 0) {
            // Request code 1 is the only code onRequestPermissionsResult handles; the answer
            // arrives later through the activity.
            ActivityCompat.requestPermissions(activity, permissionLists.toArray(new String[permissionLists.size()]), 1);
        } else {
            // Nothing is missing, so the callback fires synchronously with code 1.
            showLog("PermissionManager onRequestRunPermission Success");
            JSONObject jsonObject = new JSONObject();
            try {
                // If the text lookup fails, the callback still fires with an empty JSON object.
                jsonObject.put("msg", UIManager.getText(BR.string.tips_permission_success));
            } catch (Exception e) {
                e.printStackTrace();
            }
            iCallBack.result(1, jsonObject);
        }
    }

    /**
     * The flag is set only by the settings button in requestFail, so a resume without that trip
     * does nothing.
     */
    public void onResume(Activity activity) throws Exception {
        showLog("PermissionManager onResume");
        if (isShowConfig == true) {
            showLog("PermissionManager onResume , isShowConfig = true");
            // Cleared before the rerun so later resumes do not repeat the request unless the user
            // opens settings again.
            isShowConfig = false;
            onRequestRunPermission(activity, requesPermissionLists, iCallBack);
        }

    }

    //权限请求回调
    public void onRequestPermissionsResult(final Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        showLog("PermissionManager onRequestPermissionsResult start");
        // Results with any other request code are ignored.
        switch (requestCode) {
            case 1:
                //权限回调
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    // grantResults[i] belongs to permissions[i], so the two arrays are read in
                    // step.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            String permission = permissions[i];
                            deniedPermissions.add(permission);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {
                        showLog("PermissionManager onRequestPermissionsResult Success");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("msg", UIManager.getText(BR.string.tips_permission_success));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Same code and payload as the immediate success path in
                        // onRequestRunPermission.
                        iCallBack.result(1, jsonObject);
                    } else {
                        // Only the denied permissions are passed on, so asking again targets just
                        // those.
                        requestFail(activity, deniedPermissions);
                    }
                }
                break;
        }
    }

    //请求权限失败
    public void requestFail(Activity mContext, List<String> permissions) {
        showLog("PermissionManager requestFail , permissions : " + permissions.toString());
        AlertDialog.Builder setPermissionTipsBuilder;
        setPermissionTipsBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        // Not cancelable, so the user must pick one of the two buttons.
        setPermissionTipsBuilder.setCancelable(false);
        setPermissionTipsBuilder.setTitle(UIManager.getText(BR.string.get_permission_fail));
        setPermissionTipsBuilder.setMessage(UIManager.getText(BR.string.get_permission_fail_tips));
        setPermissionTipsBuilder.setPositiveButton(UIManager.getText(BR.string.get_permission_regain), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Asks again with code 1, so the answer returns to onRequestPermissionsResult and
                // can reopen this dialog until everything is granted.
                ActivityCompat.requestPermissions(mContext, permissions.toArray(new String[permissions.size()]), 1);
            }
        });
        setPermissionTipsBuilder.setNegativeButton(UIManager.getText(BR.string.get_permission_goto_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system app details screen for this package through the action string
                // and a package URI.
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                intent.setData(uri);
                mContext.startActivity(intent);
                // Set after launching settings so that onResume, on return, rechecks the stored
                // list.
                isShowConfig = true;

            }
        });
        AlertDialog alertDialog = setPermissionTipsBuilder.create();
        alertDialog.show();
    }

    /**
     * 判断是否需要请求SDK权限
     */
    public boolean isRequestSdkPermission() {
        // Reads the same asset through the application context from SmallManager and removes
        // duplicates. Returns true only when every listed permission is granted, and false at the
        // first one that is not. An empty array yields true; any exception, such as a missing
        // asset or bad JSON, yields false.
        try {
            List<String> permissions = new ArrayList<>();
            Context context = SmallManager.getInstance().getApplicationContext();

            String androidPermissions = AssetUtils.getAssetContent(context, "config/permission_config.json");
            showLog("PermissionManager , SDK Permission : " + androidPermissions);
            JSONArray ps = new JSONArray(androidPermissions);
            for (int i = 0; i < ps.length(); i++) {
                if (!permissions.contains(ps.get(i).toString())) {
                    permissions.add(ps.get(i).toString());
                }
            }

            for (String permission : permissions) {
                int permissionInt = ContextCompat.checkSelfPermission(context, permission);
                if (permissionInt != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String[] importPs = {
            "WRITE_CONTACTS",             //联系人
            "GET_ACCOUNTS",               //联系人
            "GET_ACCOUNTS",               //联系人


            "ANSWER_PHONE_CALLS",         //电话
            "READ_PHONE_NUMBERS",         //电话
            "READ_PHONE_STATE",           //电话
            "READ_PHONE_STATE",           //电话
            "ACCEPT_HANDOVER",            //电话
            "USE_SIP",                    //电话

            "READ_CALENDAR",              //日历
            "WRITE_CALENDAR",             //日历

            "READ_CALL_LOG",              //通话记录
            "WRITE_CALL_LOG",             //通话记录
            "PROCESS_OUTGOING_CALLS",     //通话记录

            "CAMERA",                     //相机

            "BODY_SENSORS",               //传感器

            "ACCESS_FINE_LOCATION",       //位置
            "CAR_SPEED",                  //位置
            "ACCESS_COARSE_LOCATION",     //位置

            "READ_EXTERNAL_STORAGE",      //存储
            "WRITE_EXTERNAL_STORAGE",     //存储

            "RECORD_AUDIO",               //麦克风

            "READ_SMS",                   //短信
            "RECEIVE_WAP_PUSH",           //短信
            "RECEIVE_MMS",                //短信
            "RECEIVE_SMS",                //短信
            "SEND_SMS",                   //短信
            "READ_CELL_BROADCASTS"        //短信
    };

}
