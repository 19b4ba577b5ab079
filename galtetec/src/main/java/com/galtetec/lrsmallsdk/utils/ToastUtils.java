package com.galtetec.lrsmallsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the main thread, through the context given to init.
 */
public class ToastUtils {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
