/*
 * An android.app.Dialog whose show() and hide() do nothing while isRealy is false.
 * BaseDialogFragment clears the flag in onStop and sets it in onStart. Back presses run the normal
 * handling first and then notify an optional listener.
 */
package com.galtetec.lrsmallsdk.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Dialog extends android.app.Dialog {

    /**
     * Starts true so that a new dialog shows and hides normally.
     */
    private boolean isRealy = true;

    OnBackCancelinterface onCloseListener;

    public Dialog(@NonNull Context context) {
        super(context);
    }

    public Dialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected Dialog(@NonNull Context context, boolean cancelable,
                     @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setRealy(boolean realy) {
        this.isRealy = realy;
    }

    @Override
    public void hide() {
        if (isRealy) {
            super.hide();
        }
    }

    @Override
    public void show() {
        if (isRealy) {
            super.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The listener runs after the default handling, whether or not the dialog was cancelable
        // and so closed.
        super.onBackPressed();

        if (onCloseListener != null) {
            onCloseListener.onBack();
        }
    }

    public void setOnCloseListener(OnBackCancelinterface onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnBackCancelinterface {
        void onBack();
    }
}
