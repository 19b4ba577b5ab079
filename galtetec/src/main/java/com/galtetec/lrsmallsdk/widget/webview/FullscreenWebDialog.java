package com.galtetec.lrsmallsdk.widget.webview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.base.BaseDialogFragment;
import com.galtetec.lrsmallsdk.utils.UIManager;
import com.galtetec.lrsmallsdk.widget.MWebView;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen dialog that places a BarWebView around an MWebView. It closes through interceptClos
 * or the bar's close button.
 */
public class FullscreenWebDialog extends BaseDialogFragment implements MWebView.OnInterceptListener {
    private FrameLayout flContent;
    private MWebView webView;
    // The latest hidden view of a go link, released when the dialog is dismissed.
    private MWebView hideWebView;
    private BarWebView barWebView;
    private String url;
    /**
     * setIsHideBar and setData must be called before init runs, because initView reads isHideBar
     * and url only once.
     */
    private int isHideBar = 0;
    private OnLoginListener onLoginListener;

    public static FullscreenWebDialog newInstance() {
        Bundle args = new Bundle();
        FullscreenWebDialog fragment = new FullscreenWebDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BR.layout.dialog_fragment_webfullscreen);
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BR.style.fullscreen_dialog);
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flContent = contentView.findViewById(UIManager.getID(getActivity(), BR.id.fl_content));

        barWebView = new BarWebView(getActivity(), isHideBar);
        barWebView.getContentView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        flContent.addView(barWebView.getContentView());
        barWebView.setOnAcitonListener(new BarWebView.OnAcitonListener() {
            @Override
            public void close() {
                onClose();
            }

            @Override
            public void reload() {
                // Reload always goes back to the url given to setData, not to the page currently
                // shown.
                if (url != null) {
                    webView.getWebView().loadUrl(url);
                }
            }
        });
        webView = new MWebView(getActivity());
        webView.setOnInterceptListener(this);
        // With no url, the dialog shows the bar and an empty WebView.
        if (url != null) {
            webView.getWebView().loadUrl(url);
        }
        barWebView.setAdapter(webView);
    }

    /**
     * 加载页面
     *
     * @param url
     */
    public void setData(String url) {
        this.url = url;
    }

    @Override
    public void interceptClos(int type) {
        onClose();
    }

    @Override
    public void interceptGo(String url, String headuri) {
        // Same hidden-load logic as PayHideWebView, except that decoding errors are silently
        // ignored.
        if (hideWebView != null) {
            hideWebView.cancelAllListener();
        }
        hideWebView = new MWebView(getActivity());
        hideWebView.setOnInterceptListener(this);
        hideWebView.setScrollShow(false);
        if (!TextUtils.isEmpty(headuri)) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", URLDecoder.decode(headuri, "UTF-8"));
                    hideWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), extraHeaders);
                } catch (Exception e) {
                }
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                try {
                    hideWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
                } catch (Exception e) {
                }
            }
        }
    }

    //小程序上报
    @Override
    public void interceptFromWxMini(String[] strs) {

    }

    @Override
    public void interceptLogin(String token) {
        if (onLoginListener != null) {
            onLoginListener.onLogin(token);
        }
    }

    @Override
    public void interceptChgpwd(String pwd) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // webView is still null if the dialog was dismissed before init ran.
        if (webView != null && webView.getWebView() != null) {
            webView.getWebView().destroy();
        }
        if (hideWebView != null) {
            hideWebView.cancelAllListener();
            hideWebView.getWebView().destroy();
        }
    }

    /**
     * 设置是否隐藏状态栏
     *
     * @param isHideBar
     */
    public void setIsHideBar(int isHideBar) {
        this.isHideBar = isHideBar;
    }

    /**
     * 设置页面登录链接（f23ed13e://login/token）的监听
     */
    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public interface OnLoginListener {
        void onLogin(String token);
    }
}
