package com.galtetec.lrsmallsdk.widget.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page-load callbacks. Unlike MWebView.OnProgressListener, this has no timeout callback.
 */
public interface OnProgressListener {
    void onPageStarted(WebView webView, String str, Bitmap bitmap);
    void onPageFinished(WebView webView, String str);
    void onPageRealFinish(WebView webView);
    void onPageError(WebView webView);
}
