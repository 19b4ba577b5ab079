/*
 * Keeps one process-wide loading indicator that wraps a single LoadingDialogFragment and tracks
 * whether it is on screen. This class never sets showState directly; it changes only through the
 * fragment's onDialogShow and onDialogDismiss callbacks. show and dismiss check showState, so a
 * repeated show or dismiss is ignored.
 */
package com.galtetec.lrsmallsdk.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galtetec.lrbasecompose.utils.SmallLog;

public class LoadingDialog implements LoadingDialogFragment.OnDialogActionListener {
    public static LoadingDialog loadingDialog;

    private LoadingDialogFragment loadingDialogFragment;

    private boolean showState = false;

    public static LoadingDialog getInstance() {
        if (loadingDialog == null) {
            synchronized (LoadingDialog.class) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog();
                }
            }
        }
        return loadingDialog;
    }

    private void showLog(String information) {
        SmallLog.show("LoadingDialog", information);
    }

    private LoadingDialog() {
        loadingDialogFragment = LoadingDialogFragment.newInstance();
        loadingDialogFragment.setOnDialogActionListener(this);
    }

    public void show(final Context activity, String hintContent) {
        if (activity == null) {
            return;
        }
        if (loadingDialogFragment == null || showState) {
            return;
        }
        showLog("loading will show");
        loadingDialogFragment.setText(hintContent);
        // The context must be an Activity, or the cast throws.
        loadingDialogFragment.show(((Activity) activity).getFragmentManager(), "loading_dialog");
        // The content stays hidden for 500 ms. If dismiss runs first, showState is false when this
        // runs, so the indicator never becomes visible on quick loads.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showState) {
                    showLog("show loading");
                    loadingDialogFragment.lazyShowDialog();
                }
            }
        }, 500);
    }

    public void dismiss() {
        showLog("loading will close " + (loadingDialogFragment != null) + "   shownow:" + showState);
        // Returns early when nothing is showing, so extra dismiss calls do nothing.
        if (loadingDialogFragment == null || !showState) {
            return;
        }
        showLog("close loading");
        loadingDialogFragment.dismissDialog();
    }

    public void setText(String content) {
        if (loadingDialogFragment == null) {
            return;
        }
        loadingDialogFragment.setText(content);
    }

    @Override
    public void onDialogShow() {
        showState = true;
    }

    @Override
    public void onDialogDismiss() {
        showState = false;
    }
}
