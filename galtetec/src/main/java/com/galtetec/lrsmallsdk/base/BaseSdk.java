/*
 * Contract that each SDK implementation fulfils: setup with parameters, runtime permission
 * requests and exit, each reporting through an ICallBack. The nested Lifecycle interface mirrors
 * the Activity callbacks, so a host activity can forward its events, passing itself as the first
 * argument.
 */
package com.galtetec.lrsmallsdk.base;

import android.app.Activity;
import android.content.Intent;

import com.galtetec.lrsmallsdk.small.ICallBack;

import java.util.HashMap;
import java.util.List;

public interface BaseSdk {

    void init(Activity activity, HashMap<String, Object> params, ICallBack cb);

    void onRequestRunPermission(Activity activity, List<String> permissions, ICallBack cb);

    void exit(Activity activity, ICallBack cb);

    public static interface Lifecycle {
        void onCreate(Activity activity);

        void onStart(Activity activity);

        void onRestart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onWindowFocusChanged(Activity activity, boolean hasFocus);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }
}
