/*
 * Shows a hint dialog telling the user they are under 18 and cannot play. Both dialog buttons
 * behave the same way: each dismisses the dialog and then calls the listener's result() if a
 * listener was given.
 */
package com.galtetec.lrsmallsdk.verifyname;

import android.app.Activity;

import com.galtetec.lrsmallsdk.widget.HintDialog;

/**
 * 未成年保护模式
 */
public class ChildProtectHelper {

    public ChildProtectHelper() {
    }

    public interface OnChildProtectListener{
        void result();
    }

    /**
     * The listener has no argument, so the caller only learns that the dialog was closed. A null
     * listener just closes the dialog.
     */
    public void startChildProtect(Activity activity,final OnChildProtectListener onChildProtectListener){
        final HintDialog hintDialog = new HintDialog(activity);
        hintDialog.setData("抱歉，您未满18周岁，无法进行游戏！","确认");
        hintDialog.setOnClickListener(new HintDialog.OnClickListener() {
            @Override
            public void clickLeft() {
                hintDialog.dissmiss();
                if(onChildProtectListener != null){
                    onChildProtectListener.result();
                }
            }

            @Override
            public void clickRight() {
                hintDialog.dissmiss();
                if(onChildProtectListener != null){
                    onChildProtectListener.result();
                }
            }
        });
        hintDialog.show();
    }
}
