/*
 * A base DialogFragment that builds its content view once and reuses it when shown again, strips
 * the dialog's title, dimming and background, and hosts it in the package's own Dialog subclass.
 * onCreate sets a frameless style, onCreateView inflates getLayoutId() or the subclass's
 * setContentView() and calls init() once, and onStart re-enables the dialog before initDialog()
 * adjusts the window. onStop disables the dialog's show and hide before the base class stops it.
 * An optional listener hears show and dismiss.
 */
package com.galtetec.lrsmallsdk.base;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.utils.UIManager;

/**
 * dialog基类
 */

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Kept across onCreateView calls; non-null means the view was already built and init() already
     * ran.
     */
    protected View contentView;

    protected Bundle mSavedInstanceState;

    private OnDialogActionListener onDialogActionListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTheme(), read in onCreateDialog, returns the theme passed here.
        setStyle(DialogFragment.STYLE_NO_FRAME,getStyleId());
    }

    /**
     * Runs from initDialog on each onStart and does nothing below API 19. It replaces the whole
     * flags word with a fixed value rather than adding bits, so flags changed earlier on this
     * window are overwritten.
     */
    private void applyCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //Android 4.4以下，直接返回不用处理
            return;
        }

        try {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags = 134284288;
            window.setAttributes(winParams);
        } catch (Exception e) {
            //避免此代码引起的问题导致无法进入dialog
            e.printStackTrace();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;

        // 不显示titlebar
        try {
            // The feature must be requested before the dialog receives its content, which
            // DialogFragment sets after onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            // 去掉对话框的暗背景
            getDialog().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // 透明背景
            getDialog().getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (contentView == null) {
            if (isGetLayoutId()) {
                contentView = inflater.inflate(getLayoutId(), container, false);
            } else {
                contentView = setContentView();
            }
            // Runs only on the first build, because later calls take the reuse branch.
            init();
        } else if (contentView.getParent() instanceof ViewGroup) {
            // Shown again after a dismiss: the view leaves the old dialog before joining the new one.
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {

        // This is the package's Dialog subclass, not android.app.Dialog, so onStart and onStop can
        // toggle setRealy on it.
        Dialog dialog = new Dialog(getActivity(), getTheme());

        return dialog;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 是否使用getLayoutId()返回的布局
     */
    protected boolean isGetLayoutId() {
        return true;
    }

    /**
     * 自定义内容
     */
    protected View setContentView() {
        return null;
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();


    /**
     * 初始化view数据
     */
    protected void init() {

    }

    /**
     * Called on each onStart: it turns off cancelling by outside touch, then applies the window
     * flag override.
     */
    protected void initDialog() {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        applyCompat();

    }

    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BR.style.base_dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The listener fires once show() has queued the fragment transaction, which can be before
        // the dialog is on screen.
        super.show(manager, tag);
        if (onDialogActionListener != null) {
            onDialogActionListener.onDialogShow();
        }
    }

    /**
     * 避免在activity退出以后 Can not perform this action after onSaveInstanceState
     * 更恰当的替代Dialog的dismiss()方法
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void onClose() {
            // With no activity, or a finishing one, a plain dismiss() is tried and any exception
            // it throws is logged. Otherwise dismissAllowingStateLoss() avoids the exception that
            // would come after the state is saved.
            if (getActivity()==null || getActivity().isFinishing()){
                try{
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{

                super.dismissAllowingStateLoss();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDialogActionListener != null) {
            // Fires for every dismissal path, including back-press cancel and onClose.
            onDialogActionListener.onDialogDismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enables show() and hide() after an earlier onStop disabled them.
        if (getDialog() instanceof Dialog) {
            ((Dialog) getDialog()).setRealy(true);
        }
        initDialog();
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop(), so the hide() that DialogFragment issues while stopping
        // is ignored.
        if (getDialog() instanceof Dialog) {
            ((Dialog) getDialog()).setRealy(false);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setOnDialogActionListener(OnDialogActionListener onDialogActionListener) {
        this.onDialogActionListener = onDialogActionListener;
    }

    public interface OnDialogActionListener{
        void onDialogShow();

        void onDialogDismiss();
    }
}
