/*
 * Shows a full-screen dialog that hosts an MWebView, loads the URL given to setData, and reports
 * one result to an OnPayDialogResult when the dialog is dismissed. Paths that end the flow (the
 * back key or back button, close codes intercepted from the page, repeated load errors or
 * timeouts, a missing entry activity) only write resultCode and call onClose. onDismiss then maps
 * resultCode to PAY_CANCEL, PAY_SUCCESS or PAY_ERROR and drops the web views' listeners. setData
 * must run before init, because loadUrl reads url directly. The times counter allows one reload
 * after an error or timeout before the dialog closes as a failure.
 */
package com.galtetec.lrsmallsdk.buy;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.base.BaseDialogFragment;
import com.galtetec.lrsmallsdk.utils.ToastUtils;
import com.galtetec.lrsmallsdk.utils.UIManager;
import com.galtetec.lrsmallsdk.widget.MWebView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个装有WebView的Dialog
 * 支付时使用
 */
public class WebPayDialogFragment extends BaseDialogFragment implements MWebView.OnInterceptListener, MWebView.OnInterceptLifeListener
        , MWebView.OnHttpInterceptListener,MWebView.OnFileChoseListener{
    //支付成功的反馈
    public static final int PAY_SUCCESS = 2;
    //支付取消
    public static final int PAY_CANCEL = 1;
    //支付失败
    public static final int PAY_ERROR = 4;
    private int intentWxState = 0;

    // 内部结果码：0 取消，1 成功，2 失败，-1 未设置
    private int resultCode = -1;

    //Url
    private String url;
    //自定义WebView
    private MWebView mWebView;
    // The latest hidden view of a go link, released when the dialog is dismissed.
    private MWebView hideWebView;
    //视图容器
    private FrameLayout flContent;
    private RelativeLayout rlTitle;
    private ImageView ivBack;
    private ImageView ivClose;
    private TextView tvTitle;
    private ImageView ivRefresh;
    /**
     * Only "1" makes onPageRealFinish reveal the title bar, and it then resets to "0", so the bar
     * is revealed once per such setting.
     */
    private String showNav = "0";
    // 次数
    private int times;

    /**
     * Gets at most one onResult call per dismissal; when it is null, onDismiss only logs and shows
     * a toast.
     */
    private OnPayDialogResult onPayDialogResult;

    /**
     * The arguments Bundle is empty, so the URL must still be supplied through setData.
     */
    public static WebPayDialogFragment newInstance() {
        Bundle args = new Bundle();
        WebPayDialogFragment fragment = new WebPayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showLog(String messaga){
        SmallLog.show("WebPayDialogFragment",messaga);
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), com.galtetec.lrsmallsdk.BR.layout.barwebview);
    }

    @Override
    protected int getStyleId() {
        return -1;
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the ACTION_DOWN of the back key marks a cancel; returning false leaves
                    // the key to the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        resultCode = 0;//悬浮页点返回键回调默认结果
                    }
                    return false;
                }
            });
        }
    }



    @Override
    protected void init() {
        super.init();
        // Order matters: initView creates mWebView, which loadUrl uses, and initData resets times
        // so a new load gets its one retry again.
        initView();
        initData();
        loadUrl();
    }

    private void initView() {
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        rlTitle = contentView.findViewById(UIManager.getID(getActivity(),BR.id.rl_title));
        flContent = contentView.findViewById(UIManager.getID(getActivity(),BR.id.fl_content));
        ivBack = contentView.findViewById(UIManager.getID(getActivity(),BR.id.iv_back));
        ivClose = contentView.findViewById(UIManager.getID(getActivity(),BR.id.iv_close));
        ivRefresh = contentView.findViewById(UIManager.getID(getActivity(),BR.id.iv_update));
        tvTitle = contentView.findViewById(UIManager.getID(getActivity(),BR.id.tv_title));
        // The title bar stays hidden until showTitleLayout slides it in.
        ivClose.setVisibility(View.GONE);
        ivRefresh.setVisibility(View.GONE);
        rlTitle.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button acts only once the web view exists, and it always reports a
                // cancel (resultCode 0).
                if(mWebView != null){
                        resultCode = 0;//悬浮页点返回键回调默认结果
                        onClose();
                }
            }
        });
        // The visible web view; its intercept, lifecycle, HTTP and file-chooser callbacks all come
        // back to this fragment, and a load that passes the 20-second limit reaches onPageTimeOut.
        mWebView = new MWebView(getActivity());
        mWebView.setFragment(this);
        mWebView.setOnInterceptListener(this);
        mWebView.setOnInterceptLifeListener(this);
        mWebView.setOnHttpInterceptListener(this);
        mWebView.setOnFileChoseListener(this);
        mWebView.setTimeOut(20 * 1000);
        mWebView.getWebView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flContent.addView(mWebView.getWebView());
    }

    private void initData() {
        times = 0;
    }
    public void setData(String url) {
        this.url = url;
    }

    public void loadUrl() {
        try {
            // The progress listener is set again on every call, including the retries that
            // onPageError and onPageTimeOut start.
            mWebView.setOnProgressListener(new MWebView.OnProgressListener() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    showLog("this progress is start " + times);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    showLog("this progress is finish " + times);
                }

                @Override
                public void onPageRealFinish(WebView view) {
                    showLog("this progress is realfinish " + times +"   " +view.getUrl());
                    if("1".equals(showNav)){
                        showTitleLayout();
                        showNav = "0";
                    }
                }

                @Override
                public void onPageError(WebView view) {
                    // If decoding fails, the raw URL is kept for the comparison below.
                    String url = view.getUrl();
                    try {
                        url = URLDecoder.decode(view.getUrl(), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showLog("this progress is error: " + times + "   the url is: " + url + " the base url is:" + WebPayDialogFragment.this.url);
                    // Only a failure of the base page, raw or decoded, counts toward a retry. Errors
                    // on other pages just show a toast and keep the dialog open.
                    if (WebPayDialogFragment.this.url != null && (WebPayDialogFragment.this.url.equals(url)
                            || WebPayDialogFragment.this.url.equals(view.getUrl()))) {
                        // Trace: the first base-page error finds times at 0, reloads and sets
                        // times to 1; a second error sets resultCode 2, so onDismiss reports
                        // PAY_ERROR.
                        if (times == 0) {
                            loadUrl();
                            times++;
                        } else {
                            resultCode = 2;//校验失败回调默认结果
                            ToastUtils.show("页面加载失败");
                            onClose();
                        }
                    } else {
                        ToastUtils.show("页面加载失败");
                    }

                }

                @Override
                public void onPageTimeOut() {
                    showLog("this progress is timeout " + times);
                    // Unlike onPageError, a timeout retries whatever page timed out, sharing the
                    // same times counter.
                    if (times == 0) {
                        loadUrl();
                        times++;

                    } else {
                        resultCode = 2;//校验失败回调默认结果
                        ToastUtils.show("页面加载超时");

                        onClose();

                    }
                }

            });
            // If loading throws, resultCode is left as it was, so with no earlier result the
            // default -1 is reported as a cancel with an empty message.
            mWebView.getWebView().loadUrl(url);
        } catch (Exception e) {
            showLog("loadUrl error: " + e.toString());
            e.printStackTrace();
            // 调用失败
            onClose();
        }
    }

    /**
     * 设置回调
     *
     * @param onPayDialogResult
     */
    public void setOnPayDialogResult(OnPayDialogResult onPayDialogResult) {
        this.onPayDialogResult = onPayDialogResult;
    }

    /**
     * 关闭拦截
     *
     * @param code
     */
    @Override
    public void interceptClos(int code) {
        showLog("intercept the pay result is " + code);
        // The page's code is stored as is; onDismiss reports only 0, 1, 2 and -1, so any other
        // code closes the dialog with no callback.
        resultCode = code;
        onClose();

    }

    @Override
    public void interceptGo(String url, String referer) {
            // This MWebView is never added to the layout and only shares the intercept listener.
            // Its intercepts can still set resultCode and close this dialog until the next go link
            // or the dismissal drops its listeners.
            if (hideWebView != null) {
                hideWebView.cancelAllListener();
            }
            hideWebView = new MWebView(getActivity());
        hideWebView.setOnInterceptListener(this);
            hideWebView.setScrollShow(false);
        // Both the URL and the Referer are URL-decoded once before loading; a decode failure is
        // swallowed, leaving the hidden view created but loading nothing.
        if (!TextUtils.isEmpty(referer)) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("Referer", URLDecoder.decode(referer, "UTF-8"));
                    hideWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                try {
                    hideWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void interceptChgpwd(String newPasword) {

    }

    @Override
    public void interceptFromWxMini(String[] results) {
        // Entries 2 to 4 are read below, so a shorter array is ignored without touching resultCode
        // or closing the dialog.
        if (results.length < 5) {
            showLog("get results size is have empty");
            return;
        }
        boolean isSuccess = false;
        // 校验是否有WXEntryActivity
        try {
            // The check looks for a wxapi.WXEntryActivity class under the host app's package name;
            // Class.forName throws when it is absent, which leaves isSuccess false.
            String pac = getActivity().getPackageName();
            String entryClassStr = pac + ".wxapi.WXEntryActivity";
            showLog("WXEntryActivity path: " + entryClassStr);
            Class.forName(entryClassStr);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            showLog("can not find WXEntryActivity");
        }

        if (!isSuccess) {
            // 没有WXEntryActivity时按支付失败关闭当前页面
            resultCode = 2;
            onClose();
            return;
        }
        // 启动微信小程序
        ContentResolver contentResolver = getActivity().getContentResolver();
        // The provider URI is decoded from this Base64 constant at call time, with flag 0.
        String str = "Y29udGVudDovL2NvbS50ZW5jZW50Lm1tLnNkay5jb21tLnByb3ZpZGVyL2xhdW5jaFdYTWluaXByb2dyYW0=";
        str = new String(Base64.decode(str.getBytes(),0));
        Uri uri= Uri.parse(str);
        String wxAppID = results[2];
        String userName = results[3];
        String path = "pages/payment/result?tokenid=" + results[4] + "&isBack=1";
        // The selection args are app id, user name, path and "0". For results[4] = "abc" the path
        // is "pages/payment/result?tokenid=abc&isBack=1".
        String[] selectionArgs = new String[] {wxAppID,userName ,path, "0"};
        Cursor cursor = contentResolver.query(uri, null, null, selectionArgs,null);
        // The cursor is closed without being read, and the dialog stays open with resultCode
        // unchanged.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void interceptLogin(String token) {

    }

    @Override
    public void beforeActivon(String tag) {

    }

    private void showTitleLayout(){
        // Slides the bar up from one bar-height below its place over 500 ms; it is made visible at
        // once so the animation is seen.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        translateAnimation.setDuration(500);
        rlTitle.startAnimation(translateAnimation);
        rlTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 结果回调
     */
    public interface OnPayDialogResult {
        /**
         * result is PAY_CANCEL, PAY_SUCCESS or PAY_ERROR; msg is empty when no path recorded a
         * result.
         */
        void onResult(int result, String msg);
    }

    @Override
    public void getFile(ValueCallback valueCallback) {

    }

    @Override
    public void interceptHttp(String url) {

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
            if (onPayDialogResult != null) {
                if (resultCode == 0) {
                    onPayDialogResult.onResult(PAY_CANCEL,"取消支付");
                    ToastUtils.show("取消支付");
                } else if (resultCode == 1) {
                    onPayDialogResult.onResult(PAY_SUCCESS,"支付成功");
                    ToastUtils.show("支付成功");
                }
                else if(resultCode == 2){
                    onPayDialogResult.onResult(PAY_ERROR,"支付失败");
                    ToastUtils.show("支付失败");
                }
                else if(resultCode == -1){
                    // -1 means nothing set a result; it is reported as a cancel with an empty
                    // message and no toast.
                    onPayDialogResult.onResult(PAY_CANCEL,"");
                }
            }else{
                showLog("the onPayDialogResult is null");
                ToastUtils.show("支付异常");
            }
            // Listeners are dropped after the result is reported; the hidden view is also
            // destroyed, while the visible one is only unhooked here.
            mWebView.cancelAllListener();
            if (hideWebView != null) {
                hideWebView.cancelAllListener();
                hideWebView.getWebView().destroy();
            }

        }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }
}
