/*
 * Routes each URL the WebView is about to open to a pluggable handler chosen by its scheme, and
 * forwards page start, finish and error events to a progress listener. The constructor loads a
 * list of file extensions from resources. shouldOverrideUrlLoading then splits the URL on colons
 * to pick a branch. Most branches consume the load only when their handler is set and otherwise
 * fall back to default WebView loading. A matched http(s) file extension and a URL with no colon
 * are always consumed. Handlers live in fields that the setters can replace or leave null at any
 * time.
 */
package com.galtetec.lrsmallsdk.widget.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.galtetec.lrsmallsdk.BR;
import com.galtetec.lrsmallsdk.utils.UIManager;

/**
 * webview打开切分  兼容多种情况 多种情况下使用，如果处理方式不一致，在各自的实现方案重写
 * 1、内部协议:      协议://处理方式/数据
 * 2、http:          http协议://处理方式/数据
 * 3、weixin        weixin协议://处理方式/数据
 * 4、tel          tel协议:号码
 * 5、其他         其他消息
 */

public class WebViewClient extends android.webkit.WebViewClient {

    /**
     * The text after the last dot of http(s) URLs is compared against these extensions; filled
     * once in the constructor, before any URL is routed.
     */
    private String[] fileEnds;//文件类型数组

    /**
     * 处理内部逻辑接口
     */
    private WebIntercept webIntercept;//内部协议的处理实现
    /**
     * 处理第三方协议，不属于错误之类的其他协议
     */
    private WebExternalIntercept webExternalIntercept;//其他协议的处理方案，使用第三方处理，外部输入参数
    /**
     * 拦截http和https协议，统一为一个实现
     */
    private WebHttpIntercept webHttpIntercept;//拦截http和https协议，统一为一个实现
    /**
     * 加载进度条数据
     */
    private OnProgressListener onProgressListener;//状态监控回调响应处理
    /**
     * 未能处理的情况下使用
     */
    private WebOtherIntercept webOtherIntercept;//拦截未定义的其他

    public WebViewClient(Context context) {
        super();
        // The array resource id comes from UIManager.getArray with BR.array.file_endings.
        fileEnds = context.getResources().getStringArray(UIManager.getArray(context, BR.array.file_endings));
    }

    /**
     * 拦截当前请求事件，防止打开另一个浏览器，交由自己操作
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // A null or empty URL skips routing and goes straight to default handling.
        if (!TextUtils.isEmpty(url)) {
            // Only the text before the first colon picks the branch: "tel:123456" gives
            // ["tel","123456"], while a URL with no colon gives one element and is consumed
            // without loading.
            String[] headlist = url.split(":");
            if (headlist != null && headlist.length > 1) {
                String[] strings = null;
                switch (headlist[0]) {
                    case "f23ed13e":
                        strings = url.split("://|/");
                        if (strings != null && strings.length > 1 && webIntercept != null) {
                            webIntercept.interceptResult(strings);
                            return true;
                        }
                        break;
                    case "https":
                    case "http"://https和http协议处理 如果相同，需要第三方区分

                        //检测文件后缀，统一后缀的进行统一处理
                        strings = url.split("\\.");
                        if (strings != null) {
                            for (int x = 0; x < fileEnds.length; x++) {
                                if (strings[strings.length - 1].equals(fileEnds[x])) {
                                    if (webHttpIntercept != null) {
                                        webHttpIntercept.httpFileEndResult(url);
                                    }
                                    return true;
                                }
                            }
                        }

                        // An http URL with a host splits into at least two parts; the handler's
                        // own return value then decides whether the WebView keeps loading it.
                        strings = url.split("://|/");
                        if (strings != null && strings.length > 1 && webHttpIntercept != null) {
                            if (webHttpIntercept != null) {
                                return webHttpIntercept.httpInterceptResult(url);
                            }
                            return true;
                        }
                        break;
                    case "weixin"://微信协议
                        // weixin URLs are passed whole to the external handler, tagged with the
                        // scheme name.
                        if (webExternalIntercept != null) {//第三方协议，交由第三方来完成
                            if (webExternalIntercept != null) {
                                webExternalIntercept.externalInterceptResult("weixin", url);
                            }
                            return true;
                        }
                        break;
                    case "tel"://电话拨打权限
                        // Only the single-colon form such as "tel:123456" is handed over; more
                        // colons fall through to default handling.
                        if (headlist.length == 2 && webOtherIntercept != null) {
                            if (webOtherIntercept != null) {
                                webOtherIntercept.telInterceptResult(url);
                            }
                            return true;
                        }
                        break;
                    default:
                        // Any other scheme goes to the fallback handler when one is set.
                        if (webOtherIntercept != null) {
                            if (webOtherIntercept != null) {
                                webOtherIntercept.otherInterceptResult(url);
                            }
                            return true;
                        }
                        break;
                }
            } else {
                // 没有协议头的地址直接拦截
                return true;
            }
        }
        // Reached when no branch consumed the URL, usually because its handler is unset.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        // No requests are intercepted here; each resource is fetched by the default
        // implementation.
        return super.shouldInterceptRequest(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (onProgressListener != null) {
            onProgressListener.onPageStarted(webView, url, bitmap);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (onProgressListener != null) {
            onProgressListener.onPageFinished(webView, url);
        }
    }

    /**
     * 处理证书错误
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Cancelling drops the load on any certificate error, with no option to proceed.
        sslErrorHandler.cancel();//证书无效时不继续加载
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The error is logged only on API 23 and later, but the listener is notified on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SmallLog.show("webviewClient", "onReceivedError: " + failingUrl + "    " + description);
        }
        if (onProgressListener != null) {
            onProgressListener.onPageError(view);
        }
    }

    /**
     * The empty body means resource loads trigger nothing here.
     */
    @Override
    public void onLoadResource(WebView webView, String s) {

    }

    public void setWebIntercept(WebIntercept webIntercept) {
        // Null disables the internal-scheme branch, so those URLs fall to default loading.
        this.webIntercept = webIntercept;
    }

    public void setWebExternalIntercept(WebExternalIntercept webExternalIntercept) {
        this.webExternalIntercept = webExternalIntercept;
    }

    public void setWebHttpIntercept(WebHttpIntercept webHttpIntercept) {
        this.webHttpIntercept = webHttpIntercept;
    }

    /**
     * 网页开启状态监听
     */
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * 未定义操作  其他方式操作
     */
    public void setWebOtherIntercept(WebOtherIntercept webOtherIntercept) {
        // Null disables both the tel and unknown-scheme branches at once.
        this.webOtherIntercept = webOtherIntercept;
    }
}
