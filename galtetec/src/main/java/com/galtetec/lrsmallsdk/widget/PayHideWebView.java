package com.galtetec.lrsmallsdk.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.utils.ToastUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives an off-screen MWebView for a payment page and is its intercept listener. Each load gets
 * one retry; on a second failure the user sees a toast and the view is closed.
 */
public class PayHideWebView implements MWebView.OnInterceptListener {
    private Context context;
    private MWebView webView;
    // The latest hidden view of a go link, released by close().
    private MWebView hideWebView;

    /**
     * Shared retry count for error and timeout. It is never reset, so once one retry has been
     * used, any later error or timeout on this instance closes it.
     */
    private int times;


    private void showLog(String msg) {
        SmallLog.show("PayHideWebView", msg);
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        webView = new MWebView(context);
        webView.setOnInterceptListener(this);
        // When this timeout expires, onPageTimeOut below runs instead of an error.
        webView.setTimeOut(20000);
    }

    /**
     * 加载地址
     */
    public void loadUrl(final String url) {
        // If init was not called, webView is null and nothing loads. Any exception while setting
        // up closes the view.
        try {
            if (webView != null) {
                // The listener captures url, so a retry reloads the address first passed in, not
                // the page that failed.
                webView.setOnProgressListener(new MWebView.OnProgressListener() {

                    @Override
                    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                        showLog("this progress is start " + times);
                    }

                    @Override
                    public void onPageFinished(WebView webView, String s) {
                        showLog("this progress is finish " + times);
                    }

                    @Override
                    public void onPageRealFinish(WebView webView) {
                        showLog("this progress is realfinish " + times + "   " + webView.getUrl());
                    }

                    @Override
                    public void onPageError(WebView webView) {
                        // The reported URL is decoded before it is compared with url. If decoding
                        // throws, the raw value is kept.
                        String currentUrl = webView.getUrl();
                        try {
                            currentUrl = URLDecoder.decode(webView.getUrl(), "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showLog("this progress is error: " + times + "   the url is: " + currentUrl + " the base url is:" + url);
                        // Only an error on the base url, raw or decoded, counts toward retry or
                        // close. Errors on any other address only show a toast and leave the view
                        // open.
                        if (url != null && (url.equals(currentUrl) || url.equals(webView.getUrl()))) {
                            if (times == 0) {
                                // The retry installs a fresh listener. times is a field, so the
                                // increment after the call is still seen by that listener.
                                loadUrl(url);
                                times++;
                            } else {
                                ToastUtils.show("页面加载失败");
                                close();
                            }
                        } else {
                            ToastUtils.show("页面加载失败");
                        }
                    }

                    @Override
                    public void onPageTimeOut() {
                        showLog("this progress is timeout " + times);
                        // A timeout follows the same one-retry rule without comparing URLs.
                        if (times == 0) {
                            loadUrl(url);
                            times++;
                        } else {
                            ToastUtils.show("页面加载超时");
                            close();
                        }
                    }
                });
                webView.getWebView().loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }


    @Override
    public void interceptClos(int type) {
        showLog("intercept the pay result is " + type);
        close();
    }

    @Override
    public void interceptGo(String url, String headuri) {
        // Each call creates a new hidden MWebView that reports back to this listener, and drops the
        // listeners of the one before. Both arguments are decoded from URL form. headuri becomes the
        // Referer header. If url is empty, nothing is loaded. If decoding fails, the load is skipped.
        if (hideWebView != null) {
            hideWebView.cancelAllListener();
        }
        hideWebView = new MWebView(context);
        hideWebView.setOnInterceptListener(this);
        hideWebView.setScrollShow(false);
        if (!TextUtils.isEmpty(headuri)) {
            if (!TextUtils.isEmpty(url)) {
                try {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", URLDecoder.decode(headuri, "UTF-8"));
                    hideWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), extraHeaders);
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


    //小程序上报
    @Override
    public void interceptFromWxMini(String[] strs) {
        // Indexes 2 to 4 are read below, so arrays shorter than five are dropped. A null array
        // would throw here.
        if (strs.length < 5) {
            showLog("get results size is have empty");
            return;
        }
        boolean isExit = true;
        try {
            // If the package has no WXEntryActivity class, the view is closed and no query is
            // made.
            String wxapi = context.getPackageName() + ".wxapi.WXEntryActivity";
            showLog("WXEntryActivity path: " + wxapi);
            Class.forName(wxapi);
        } catch (Exception e) {
            e.printStackTrace();
            showLog("can not find WXEntryActivity");
            isExit = false;
        }
        if (!isExit) {
            close();
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        // Stored in Base64 and decoded with Base64.DEFAULT into the provider Uri.
        String uri = "Y29udGVudDovL2NvbS50ZW5jZW50Lm1tLnNkay5jb21tLnByb3ZpZGVyL2xhdW5jaFdYTWluaXByb2dyYW0=";
        String uristr = new String(Base64.decode(uri.getBytes(), Base64.DEFAULT));
        Uri wxUri = Uri.parse(uristr);
        String appId = strs[2];
        String tusername = strs[3];
        // strs[4] is inserted as is, without encoding. For example, "abc" gives
        // "pages/payment/result?tokenid=abc&isBack=1".
        String path = "pages/payment/result?tokenid=" + strs[4] + "&isBack=1";
        // The argument order is appId, username, path, "0". The query result is never read; the
        // cursor is only closed.
        String[] args = {appId, tusername, path, "0"};
        Cursor cursor = contentResolver.query(wxUri, null, null, args, null);
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void interceptLogin(String token) {

    }

    @Override
    public void interceptChgpwd(String pwd) {

    }

    /**
     * 关闭webview，取消所有监听
     */
    public void close() {
        // Afterwards webView is null, so later loadUrl calls do nothing and calling close again is
        // a no-op.
        try {
            if (webView != null) {
                webView.cancelAllListener();
                webView = null;
            }
            if (hideWebView != null) {
                hideWebView.cancelAllListener();
                hideWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLog("close hide webview error " + e.getMessage());
        }
    }
}
