/*
 * Dialog that hosts a VerifiNameFragment in its fl_content container. It sets the title "实名认证",
 * hides the close icon and sets the inner cancel button to "退出游戏". The back key is consumed, so
 * the user can leave only through the inner fragment's buttons or when the dialog is closed from
 * outside. The listener must be set before init because initView hands it to the inner fragment
 * once.
 */
package com.galtetec.lrsmallsdk.verifyname;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.base.BaseDialogFragment;
import com.galtetec.lrsmallsdk.utils.UIManager;

/**
 * 实名认证弹框
 */
public class VerifyNameDialogFragment extends BaseDialogFragment {

    public VerifyNameDialogFragment() {
    }

    public static VerifyNameDialogFragment newInstance() {

        Bundle args = new Bundle();

        VerifyNameDialogFragment fragment = new VerifyNameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView tvTitle;
    private ImageView ivClose;
    private VerifyNameListener verifyNameListener;
    private VerifiNameFragment verifiNameFragment;

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.dialog_fragment_verifiname);
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed. This keeps the back key from cancelling
                // the dialog, while all other keys pass through.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                    return true;
                }
                return false;
            }
        });
    }

    private void initView(){
        ivClose = contentView.findViewById(UIManager.getID(getActivity(),BR.id.iv_close));
        tvTitle = contentView.findViewById(UIManager.getID(getActivity(),BR.id.tv_title));
        tvTitle.setText("实名认证");
        ivClose.setVisibility(View.GONE);
        verifiNameFragment = VerifiNameFragment.newInstance();
        verifiNameFragment.setCancelText("退出游戏");
        // The listener is copied at this point. Calling setVerifyNameListener after init does not
        // reach the inner fragment.
        verifiNameFragment.setVerifyNameListener(verifyNameListener);
        FragmentTransaction mTransaction = getChildFragmentManager().beginTransaction();
        // The inner fragment is tagged "verify_name" and added to the child back stack.
        mTransaction.replace(UIManager.getID(getActivity(), BR.id.fl_content), verifiNameFragment, "verify_name")
                .addToBackStack(null).commit();
    }

    public void setVerifyNameListener(VerifyNameListener verifyNameListener) {
        this.verifyNameListener = verifyNameListener;
    }
}
