/*
 * Downloads a file from a URL taken from a caller's map and turns each download event into a JSON
 * message, passed to the caller's ICallBack with a status code. The download itself is delegated
 * to MainModel.easyDownload, whose listener methods build the messages. When the map marks the
 * file as an apk, completion hands the path to installApk, which launches the system package
 * installer. The callback is kept in a field so that installApk can report an install failure
 * outside the download method.
 */
package com.galtetec.lrsmallsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.galtetec.lrbasecompose.network.DownloadListener;
import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.Constant;
import com.galtetec.lrsmallsdk.small.ICallBack;
import com.galtetec.lrsmallsdk.small.MainModel;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CpDownloadHelper {
    private static CpDownloadHelper cpDownloadHelper = null;
    /**
     * Holds the callback of the most recent easyDownload call, which is the one installApk reports
     * to.
     */
    private ICallBack iCallBack = null;

    public static CpDownloadHelper getInstance() {
        if (cpDownloadHelper == null) {
            synchronized (CpDownloadHelper.class) {
                if (cpDownloadHelper == null) {
                    cpDownloadHelper = new CpDownloadHelper();
                }
            }
        }
        return cpDownloadHelper;
    }

    public void easyDownload(Activity activity, HashMap<String, Object> map,
                             ICallBack iCallBack) {
        // Without a callback, nothing is downloaded and nothing is reported.
        if (iCallBack == null) {
            return;
        }
        this.iCallBack = iCallBack;

        // A null map, a map without url, or an empty url all end with a DL_ERROR report and no
        // download.
        String url = null;
        if (map != null && map.containsKey("url")) {
            url = (String) map.get("url");
        }
        if (TextUtils.isEmpty(url)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", "获取下载链接失败，请检查数据是否正常");
            } catch (Exception e) {
                e.printStackTrace();
            }
            iCallBack.result(Constant.DL_ERROR, jsonObject);
            return;
        }
        MainModel mainModel = new MainModel();
        mainModel.easyDownload(url, new DownloadListener() {
            @Override
            public void start(long maxSize) {
                // max_size carries the total size the downloader reports at start.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "开始下载");
                    jsonObject.put("max_size", maxSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                iCallBack.result(Constant.DL_START, jsonObject);
            }

            @Override
            public void loading(int i) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "正在下载");
                    // Each progress tick is forwarded as DL_ING with the raw value the downloader
                    // supplies.
                    jsonObject.put("progress", i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                iCallBack.result(Constant.DL_ING, jsonObject);
            }

            @Override
            public void complete(String path) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "下载完成");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // DL_FINISH is reported before any install attempt, so an install failure arrives
                // later as a separate result.
                iCallBack.result(Constant.DL_FINISH, jsonObject);
                // dl_type is read from the same map at completion time. Only the exact string apk
                // triggers installation; any other or missing value leaves the file as downloaded.
                String dl_type = null;
                if (map != null && map.containsKey("dl_type")) {
                    dl_type = (String) map.get("dl_type");
                }
                //类型  apk  其他
                if ("apk".equals(dl_type)) {
                    installApk(activity, path);
                }
            }

            @Override
            public void fail(int e, String errMsg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The downloader's error code e is not passed on; only its message reaches the
                    // caller under DL_ERROR.
                    jsonObject.put("msg", errMsg);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                iCallBack.result(Constant.DL_ERROR, jsonObject);
            }

            // Reports the same DL_ERROR shape as fail, carrying only the message.
            public void loadfail(String errMsg) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", errMsg);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                iCallBack.result(Constant.DL_ERROR, jsonObject);
            }
        });
    }

    private void installApk(Activity activity, String url) {
        SmallLog.show("UpdateDialogFragment", "installApk intent to install APK");
        int SDK_INT = Build.VERSION.SDK_INT;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            File emptyFile = new File(url);
            // setFlags replaces any flags set before it. On Android N and above, the later call
            // leaves only the read-permission grant; below N, the new-task flag is set again after
            // the data.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From Android N a plain file URI cannot be handed to another app, so the APK is
            // shared through a FileProvider content URI. Its authority is the package name plus
            // .fileProvider, and getUriForFile needs a provider declared with that authority.
            if (SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String authority = activity.getPackageName() +
                        ".fileProvider";
                Uri uri = FileProvider.getUriForFile(activity, authority, emptyFile);
                intent.setDataAndType(uri,
                        "application/vnd.android.package-archive");
            } else {
                SmallLog.show("UpdateDialogFragment",
                        "the VERSION is < " + Build.VERSION_CODES.N);
                intent.setDataAndType(Uri.fromFile(emptyFile),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            SmallLog.show("UpdateDialogFragment",
                    "into install error：" + e.toString());
            e.printStackTrace();

            // If the first launch throws, a second attempt rebuilds the intent. It resolves the
            // URI through the application context on N and above; below N it builds the file URI
            // by string concatenation and adds the default category.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File emptyFile = new File(url);
                if (SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    String authority = activity.getPackageName() +
                            ".fileProvider";
                    Uri uri = FileProvider
                            .getUriForFile(activity.getApplicationContext(),
                                    authority,
                                    emptyFile);

                    intent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                } else {

                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.parse("file://" + url),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                activity.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
                SmallLog.show("UpdateDialogFragment", "install apk error");

                // The caller hears of an install failure only when both attempts fail, with result
                // code 0 rather than a DL_ constant and an install-failed message.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "安装失败");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                iCallBack.result(0, jsonObject);
            }
        }
    }
}
