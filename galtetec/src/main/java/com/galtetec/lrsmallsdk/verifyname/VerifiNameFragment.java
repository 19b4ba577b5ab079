/*
 * Collects a name and an ID number, checks that both are non-empty after trimming, then shows a
 * loading dialog and calls VerifyNameModel.verifyName. The model's code, message and entity are
 * passed unchanged to the VerifyNameListener. The close button reports code 2 with a null entity
 * instead. Title text and close-button text can be set before the view exists through the set
 * methods, which initView applies once. After creation, the update methods change them directly.
 * Each clear icon is shown only while its field has text.
 */
package com.galtetec.lrsmallsdk.verifyname;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.base.BaseFragment;
import com.galtetec.lrsmallsdk.utils.ToastUtils;
import com.galtetec.lrsmallsdk.utils.UIManager;
import com.galtetec.lrsmallsdk.widget.LoadingDialog;

/**
 * 实名认证
 */
public class VerifiNameFragment extends BaseFragment{

    public VerifiNameFragment() {
        // Required empty public constructor
    }

    public static VerifiNameFragment newInstance() {
        Bundle args = new Bundle();
        VerifiNameFragment fragment = new VerifiNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String msg){
        SmallLog.show("VerifiNameFragment",msg);
    }

    private EditText edtName;
    private EditText edtCode;
    private Button btnSure;
    private Button btnClose;
    private ImageView ivNameClear;
    private ImageView ivCodeClear;
    private TextView tvHintName;
    private TextView tvHintCode;
    private TextView tvTitle;
    private TextView tvUsername;
    /**
     * Read once in initView. A null or empty value keeps the default title "完成实名认证后方可进行游戏。".
     */
    private CharSequence hintMessage;
    /**
     * Read once in initView. A null or empty value leaves the close button with the text from its
     * layout.
     */
    private String cancelText;

    /**
     * May be null. In that case every result is dropped, but the loading dialog is still dismissed
     * in the verify callback.
     */
    private VerifyNameListener verifyNameListener;

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.fragment_float_verifiname);
    }

    @Override
    protected void init() {
        super.init();
        // initView must run first because initListener attaches listeners to the views it finds.
        // Reversing the order would dereference null fields.
        initView();
        initListener();
    }

    private void initView(){
        tvUsername = mContentView.findViewById(UIManager.getID(getActivity(), BR.id.tv_username));
        edtName = mContentView.findViewById(UIManager.getID(getActivity(),BR.id.edt_name));
        edtCode = mContentView.findViewById(UIManager.getID(getActivity(),BR.id.edt_code));
        btnSure = mContentView.findViewById(UIManager.getID(getActivity(),BR.id.btn_sure));
        btnClose = mContentView.findViewById(UIManager.getID(getActivity(),BR.id.btn_close));
        ivNameClear = mContentView.findViewById(UIManager.getID(getActivity(),BR.id.iv_name_clear));
        ivCodeClear = mContentView.findViewById(UIManager.getID(getActivity(),BR.id.iv_code_clear));
        tvHintName = mContentView.findViewById(UIManager.getID(getActivity(),BR.id.tv_hint_name));
        tvHintCode = mContentView.findViewById(UIManager.getID(getActivity(),BR.id.tv_hint_code));
        tvTitle = mContentView.findViewById(UIManager.getID(getActivity(),BR.id.tv_title));
        btnSure.setText("确认");
        // The hint and username views start hidden, and nothing in this class makes them visible
        // again.
        tvHintName.setVisibility(View.GONE);
        tvHintCode.setVisibility(View.GONE);
        tvUsername.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(hintMessage)){
            tvTitle.setText(hintMessage);
        }else{
            tvTitle.setText("完成实名认证后方可进行游戏。");
        }
        if(!TextUtils.isEmpty(cancelText)){
            btnClose.setText(cancelText);
        }
    }

    private void initListener(){
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifi();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(verifyNameListener != null){
                    // Code 2 is the cancel code. VnController treats it as a cancellation and ends
                    // the run. No entity is sent with it.
                    verifyNameListener.result(2,
                            "取消实名认证",null);
                }
            }
        });

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s. Clearing through the icon sets "", which
                // fires this watcher again and hides the icon.
                if(edtName.getText().length()>0){
                    ivNameClear.setVisibility(View.VISIBLE);
                }else{
                    ivNameClear.setVisibility(View.GONE);
                }
            }
        });

        ivNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtName.setText("");
            }
        });

        edtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(edtCode.getText().length()>0){
                    ivCodeClear.setVisibility(View.VISIBLE);
                }else{
                    ivCodeClear.setVisibility(View.GONE);
                }
            }
        });

        ivCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtCode.setText("");
            }
        });
    }

    private void requestVerifi(){
        showLog("click verify name");
        // The keyboard is hidden before validation, so it closes even when the input is rejected.
        hideInputMethod();
        // Whitespace-only input counts as empty. For example, a name of "   " trims to "", shows
        // the toast and returns without any request or listener call.
        if(TextUtils.isEmpty(edtName.getText().toString().trim())){
            ToastUtils.show("请输入姓名");
            return;
        }
        if(TextUtils.isEmpty(edtCode.getText().toString().trim())){
            ToastUtils.show("请输入身份证号码");
            return;
        }

        // The loading dialog is dismissed only inside the onResult callback below.
        LoadingDialog.getInstance().show(getActivity(),"正在认证");

        VerifyNameModel verifyNameModel = new VerifyNameModel();
        // The trimmed values are sent. VnController accepts code 1 with a non-null entity as
        // success; any other code keeps the dialog open, except 2.
        verifyNameModel.verifyName(edtName.getText().toString().trim(), edtCode.getText().toString().trim(), new VerifyNameModel.OnVerifyNameCallBack() {
            @Override
            public void onResult(int code, String msg, VerifyNameEnitity verifyNameEnitity) {
                LoadingDialog.getInstance().dismiss();
                showLog("the verify name result is "+code);
                if(verifyNameListener != null){
                    verifyNameListener.result(code,msg,verifyNameEnitity);
                }
            }
        });
    }

    /**
     * Any exception is printed and swallowed. For example, getActivity() may return null once the
     * fragment is detached, and that must not crash onDestroy.
     */
    private void hideInputMethod(){
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(edtName.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.hideSoftInputFromWindow(edtCode.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideInputMethod();
    }

    /**
     * Only stores the text. It takes effect only if called before init, because initView reads it
     * there.
     */
    public void setCancelText(String str){
        cancelText = str;
    }

    /**
     * Needs btnClose to exist, so call it only after init. An empty or null value stores the value
     * but leaves the button text unchanged.
     */
    public void updateCancelText(String str){
        cancelText = str;
        if(!TextUtils.isEmpty(cancelText)){
            btnClose.setText(cancelText);
        }
    }

    /**
     * Needs tvTitle to exist, so call it only after init. An empty or null value is stored, but
     * the current title is kept.
     */
    public void updateHintMessage(CharSequence str){
        hintMessage = str;
        if(!TextUtils.isEmpty(hintMessage)){
            tvTitle.setText(hintMessage);
        }
    }

    public void setHintMessage(CharSequence hintMessage) {
        this.hintMessage = hintMessage;
    }

    public void setVerifyNameListener(VerifyNameListener verifyNameListener) {
        this.verifyNameListener = verifyNameListener;
    }
}
