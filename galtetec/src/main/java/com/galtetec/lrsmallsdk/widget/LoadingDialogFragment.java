/*
 * Shows a frameless dialog fragment whose view is inflated hidden and revealed only by
 * lazyShowDialog. Its hint text can be set before or after the view exists. The back key and
 * outside touches do not close it; dismissDialog does. A successful show and each dismissal are
 * reported to the registered OnDialogActionListener.
 */
package com.galtetec.lrsmallsdk.widget;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.utils.UIManager;

public class LoadingDialogFragment extends DialogFragment {
    protected View contentView;
    private OnDialogActionListener onDialogActionListener;

    private String hintContent;
    private TextView tvContent;

    public static LoadingDialogFragment newInstance() {
        Bundle args = new Bundle();
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String information) {
        SmallLog.show("LoadingDialogFragment", information);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, UIManager.getStyle(getActivity(), BR.style.base_dialog));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(UIManager.getLayout(getActivity(), BR.layout.dialog_loading), container, false);
        // Hidden at first. lazyShowDialog makes it visible later, and does nothing if the view has
        // not been created yet.
        contentView.setVisibility(View.GONE);
        initView();
        initDialog();
        return contentView;
    }

    public void lazyShowDialog() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        tvContent = contentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_content));
        // Applies text that setText stored before the view existed.
        tvContent.setText(hintContent);
    }

    private void initDialog() {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key on press so the dialog stays open. Other keys go on to
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
    }

    public void setText(String content) {
        hintContent = content;
        // Before onCreateView runs, tvContent is null, so the text is only stored for initView to
        // apply.
        if (tvContent != null) {
            tvContent.setText(hintContent);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
            // The show callback runs only if super.show did not throw. Any exception is printed
            // and the listener is not told.
            onDialogActionListener.onDialogShow();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void dismissDialog() {
        // When there is no activity or it is finishing, a plain dismiss is tried and any failure
        // is only logged.
        if (getActivity() == null || getActivity().isFinishing()){
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                showLog("can not normal close");
            }
            return;
        }
        showLog("dismiss loading");
        // Allowing state loss lets the dismissal go through even after the activity has saved its
        // state, where a plain dismiss would throw.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This is the path that resets LoadingDialog's showState, whichever way the dialog closed.
        if (onDialogActionListener != null) {
            onDialogActionListener.onDialogDismiss();
        }
    }

    public void setOnDialogActionListener(OnDialogActionListener onDialogActionListener) {
        this.onDialogActionListener = onDialogActionListener;
    }

    public interface OnDialogActionListener{
        void onDialogShow();
        void onDialogDismiss();
    }
}
