/*
 * Wraps a WebView created in code, configures its settings, and installs custom WebViewClient and
 * WebChromeClient objects. Those clients call back into this class for URL interception, page
 * progress and file chooser requests. Intercepted commands arrive as string arrays and are
 * dispatched by name, mostly to an OnInterceptListener. Links meant for other apps open with
 * intents, started from the fragment when one is set and otherwise from the context. A main-thread
 * timer started on each page start stops a load that runs past timeOut milliseconds. loadState and
 * isTimeOut then decide whether the final callback reports a finish or a timeout.
 */
package com.galtetec.lrsmallsdk.widget;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.small.Constant;
import com.galtetec.lrsmallsdk.utils.ToastUtils;
import com.galtetec.lrsmallsdk.utils.UIManager;
import com.galtetec.lrsmallsdk.widget.webview.WebChromeClient;
import com.galtetec.lrsmallsdk.widget.webview.WebExternalIntercept;
import com.galtetec.lrsmallsdk.widget.webview.WebFileChoseListener;
import com.galtetec.lrsmallsdk.widget.webview.WebHttpIntercept;
import com.galtetec.lrsmallsdk.widget.webview.WebIntercept;
import com.galtetec.lrsmallsdk.widget.webview.WebOtherIntercept;
import com.galtetec.lrsmallsdk.widget.webview.WebViewClient;

import java.net.URLDecoder;
import java.util.List;

public class MWebView implements WebIntercept, WebExternalIntercept, WebHttpIntercept, com.galtetec.lrsmallsdk.widget.webview.OnProgressListener, WebOtherIntercept, WebFileChoseListener {
    private WebView mWebView;
    private WebViewClient mWebViewClient;
    private WebSettings mWebSettings;

    private Context context;
    private Fragment fragment;

    private OnInterceptListener onInterceptListener;
    private OnExternalInterceptListener onExternalInterceptListener;
    private OnHttpInterceptListener onHttpInterceptListener;
    private OnProgressListener onProgressListener;
    private OnInterceptLifeListener onInterceptLifeListener;
    private OnFileChoseListener onFileChoseListener;

    /**
     * Set when the timer stops a load, so the next onPageRealFinish reports onPageTimeOut. Cleared
     * after each finish or error.
     */
    private boolean isTimeOut;
    /**
     * In milliseconds. A value of 0 or less disables the timer for later loads.
     */
    private int timeOut = 15 * 1000;
    /**
     * 0 is idle, 1 loading and 2 error. The timer acts only in state 1, and onPageRealFinish acts
     * only when the state is not 0.
     */
    private int loadState = 0;
    private Handler timeHandler;
    /**
     * Runs on the main looper after timeOut. If the page has left the loading state by then, it
     * does nothing.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadState == 1) {
                loadTimeOut();
            }
        }
    };

    public MWebView(Context context) {
        this.context = context;
        init();
    }

    /**
     * When set, intents are started from this fragment instead of the context, which lets
     * interceptFromWx use startActivityForResult.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    private void init() {
        initView();
        initSetting();
    }

    private void initView() {
        mWebView = new WebView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initSetting() {
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        // A fixed token is appended to the default user agent, and every request from this view
        // then carries it.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + " f23ed13e");
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setAllowFileAccess(true);
        // This object registers itself for every client callback, so interception and progress
        // events all pass through its methods.
        mWebViewClient = new WebViewClient(context);
        mWebViewClient.setWebIntercept(this);
        mWebViewClient.setWebExternalIntercept(this);
        mWebViewClient.setWebHttpIntercept(this);
        mWebViewClient.setOnProgressListener(this);
        mWebViewClient.setWebOtherIntercept(this);
        WebChromeClient webChromeClient = new WebChromeClient();
        webChromeClient.setWebFileChoseListener(this);
        webChromeClient.setOnProgressListener(this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(webChromeClient);
    }

    /**
     * Only disables the scroll bars; passing true leaves the current setting unchanged.
     */
    public void setScrollShow(boolean show) {
        if (!show){
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);
        }
    }

    /**
     * @param data htmlStr
     */
    public void loadData(String data) {
        if (mWebView != null) {
            // Uses a null base URL and UTF-8 encoding, and treats the string as HTML.
            mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void externalInterceptResult(String key, String url) {
        SmallLog.show("webview", "intercept external: " + key + "   " + url);
        // Only the "weixin" key is handled; other keys are just logged.
        switch (key){
            case "weixin":
                interceptFromWx(url);
                break;
        }
    }

    @Override
    public boolean httpInterceptResult(String url) {
        SmallLog.show("webview", "intercept http: " + url);
        interceptFromHttp(url);
        // Returns false in every case after forwarding the URL.
        return false;
    }

    @Override
    public void httpFileEndResult(String url) {
        SmallLog.show("webview", "intercept file: " + url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (fragment == null) {
                context.startActivity(intent);
            } else {
                fragment.startActivity(intent);
            }
        } catch (Exception e) {
            SmallLog.show("webview", "intercept file and into app error: " + e.getMessage());
        }
    }

    @Override
    public void interceptResult(String[] data) {
        // data needs at least two entries. data[1] names the command and later entries carry its
        // arguments; unknown names are logged and dropped. For example, a go command of length 4
        // passes data[2] and data[3] to interceptGo.
        SmallLog.show("webview", "intercept: " + data[1]);
        switch (data[1]) {
            case "pclose":
                interceptFromClose(data);
                break;
            case "go":
                interceptFromGo(data);
                break;
            case "fly":
                interceptFromFly(data);
                break;
            case "chgpwd":
                interceptFromChgpwd(data);
                break;
            case "copy":
                interceptFromCopy(data);
                break;
            case "wftmini":
                interceptFromWxMini(data);
                break;
            case "login":
                interceptFromLogin(data);
                break;
        }
    }

    protected void interceptFromWxMini(String[] data) {
        if (onInterceptListener == null) {
            return;
        }
        onInterceptListener.interceptFromWxMini(data);
    }

    protected void interceptFromClose(String[] data) {
        if (onInterceptListener == null) {
            return;
        }
        // No argument gives type 0, and "1" and "2" map to 1 and 2. Any other argument sends
        // nothing.
        if (data.length <= 2) {
            onInterceptListener.interceptClos(0);
        } else if (data[2].equals("1")) {
            onInterceptListener.interceptClos(1);
        } else if (data[2].equals("2")) {
            onInterceptListener.interceptClos(2);
        }
    }

    protected void interceptFromGo(String[] data) {
        if (onInterceptListener == null) {
            return;
        }
        // Length 3 gives a null linkmode. Any length other than 3 or 4 is ignored.
        if (data.length == 3) {
            onInterceptListener.interceptGo(data[2], null);
        } else if (data.length == 4) {
            onInterceptListener.interceptGo(data[2], data[3]);
        }
    }

    protected void interceptFromFly(String[] data) {
        if (data.length <= 2) {
            return;
        }
        try {
            // The target in data[2] is URL-encoded. Decoding or launch failures are caught and
            // printed.
            String url = URLDecoder.decode(data[2], "utf-8");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (fragment == null) {
                context.startActivity(intent);
            } else {
                fragment.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void interceptFromChgpwd(String[] data) {
        if (onInterceptListener == null) {
            return;
        }
        if (data.length <= 2) {
            return;
        }
        onInterceptListener.interceptChgpwd(data[2]);
    }

    protected void interceptFromCopy(String[] data) {
        if (data.length <= 2) {
            return;
        }
        try {
            // Decodes the text, puts it on the clipboard as plain text and shows a confirmation
            // toast. The toast follows any successful decode.
            String copyText = URLDecoder.decode(data[2], "utf-8");
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", copyText);
            if (clipData != null && clip != null) {
                clip.setPrimaryClip(clipData);
            }
            ToastUtils.show(UIManager.getText(BR.string.copy_success));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void interceptFromWx(String url){
        // The life listener hears about the launch first. With a fragment, the intent is started
        // only while the fragment is added, through startActivityForResult with Constant.INTENT_WX
        // as the request code.
        if (isWxClientAvailable(context)){
            if (onInterceptLifeListener != null){
                onInterceptLifeListener.beforeActivon("weixin");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (fragment == null) {
                context.startActivity(intent);
            } else {
                if (fragment.isAdded()){
                    fragment.startActivityForResult(intent, Constant.INTENT_WX);
                }
            }
        }else {
            ToastUtils.show("请检查是否已安装微信APP");
        }
    }

    protected void interceptFromLogin(String[] data){
        if (onInterceptListener == null) {
            return;
        }
        if (data.length <= 2) {
            return;
        }
        onInterceptListener.interceptLogin(data[2]);
    }

    /**
     * Scans every installed package for an exact package-name match. A null list counts as not
     * installed.
     */
    private boolean isWxClientAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void interceptFromHttp(String url) {
        if (onHttpInterceptListener == null) {
            return;
        }
        onHttpInterceptListener.interceptHttp(url);
    }

    public void setOnInterceptListener(OnInterceptListener onInterceptListener) {
        this.onInterceptListener = onInterceptListener;
    }

    public void setOnExternalInterceptListener(OnExternalInterceptListener onExternalInterceptListener){
        this.onExternalInterceptListener = onExternalInterceptListener;
    }

    public void setOnHttpInterceptListener(OnHttpInterceptListener onHttpInterceptListener) {
        this.onHttpInterceptListener = onHttpInterceptListener;
    }

    public void setOnInterceptLifeListener(OnInterceptLifeListener onInterceptLifeListener) {
        this.onInterceptLifeListener = onInterceptLifeListener;
    }

    public void setOnFileChoseListener(OnFileChoseListener onFileChoseListener) {
        this.onFileChoseListener = onFileChoseListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each page start cancels the previous timer and, when timeOut is positive, posts a new
        // one. With the default 15000, a page still loading 15 s later is stopped and then
        // reported as timed out.
        loadState = 1;
        if (timeHandler != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }
        if (timeOut > 0) {
            timeHandler = new Handler(Looper.getMainLooper());
            timeHandler.postDelayed(timeRunnable, timeOut);
        }
        if (onProgressListener != null) {
            onProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (onProgressListener != null) {
            onProgressListener.onPageFinished(view, url);
        }
    }

    /**
     * Only stops the load. The timeout is reported when onPageRealFinish next runs and reads
     * isTimeOut.
     */
    private void loadTimeOut() {
        isTimeOut = true;
        mWebView.stopLoading();
    }

    @Override
    public void onPageRealFinish(WebView view) {
        // Returns at once when no load is active, so repeated finish callbacks for one load report
        // only once.
        if (loadState == 0) {
            return;
        }
        loadState = 0;
        if (onProgressListener != null) {
            if (!isTimeOut) {
                onProgressListener.onPageRealFinish(view);
                if (timeHandler != null) {
                    timeHandler.removeCallbacks(timeRunnable);
                }
            } else {
                onProgressListener.onPageTimeOut();
            }
        }
        // Reset even when no progress listener is set, so the next load starts without the timeout
        // mark.
        isTimeOut = false;
    }

    @Override
    public void onPageError(WebView view) {
        // State 2 makes the pending timer do nothing. isTimeOut is cleared, and a later
        // onPageRealFinish still runs because the state is not 0.
        loadState = 2;
        if (onProgressListener != null) {
            onProgressListener.onPageError(view);
        }
        isTimeOut = false;
    }

    @Override
    public void telInterceptResult(String url) {
        // Opens the dialer with the URL rather than placing a call. Launch failures are logged.
        SmallLog.show("webview", "intercept tel: " + url);
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            if (fragment == null) {
                context.startActivity(intent);
            } else {
                fragment.startActivity(intent);
            }
        } catch (Exception e) {
            SmallLog.show("webview", "intercept tel and into app error: " + e.getMessage());
        }
    }

    @Override
    public void otherInterceptResult(String url) {
        // Any other URL is handed to the system as a view intent. If no app handles it, the
        // exception is logged.
        SmallLog.show("webview", "intercept other: " + url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (fragment == null) {
                context.startActivity(intent);
            } else {
                fragment.startActivity(intent);
            }
        } catch (Exception e) {
            SmallLog.show("webview", "intercept other and into app error: " + e.getMessage());
        }
    }

    @Override
    public void getFile(ValueCallback valueCallback) {
        // Without a listener the callback still gets null, so the page's file request is answered
        // with no file.
        if (onFileChoseListener != null) {
            onFileChoseListener.getFile(valueCallback);
        } else {
            valueCallback.onReceiveValue(null);
        }
    }

    public void cancelAllListener() {
        // Detaches this object from the WebViewClient only. The WebChromeClient keeps its file
        // chooser and progress listeners.
        mWebViewClient.setWebIntercept(null);
        mWebViewClient.setWebExternalIntercept(null);
        mWebViewClient.setWebHttpIntercept(null);
        mWebViewClient.setOnProgressListener(null);
        mWebViewClient.setWebOtherIntercept(null);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public interface OnInterceptListener {
        void interceptClos(int type);

        void interceptGo(String url, String linkmode);

        void interceptChgpwd(String mobile);

        void interceptFromWxMini(String[] data);

        void interceptLogin(String position);
    }

    public interface OnInterceptLifeListener{
        void beforeActivon(String type);
    }

    public interface OnHttpInterceptListener {
        void interceptHttp(String url);
    }

    public interface OnExternalInterceptListener{

    }

    public interface OnProgressListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onPageRealFinish(WebView view);

        void onPageError(WebView view);

        void onPageTimeOut();
    }

    public interface OnFileChoseListener {
        void getFile(ValueCallback valueCallback);
    }
}
