package com.galtetec.lrsmallsdk.widget.webview;

public interface WebHttpIntercept {
    boolean httpInterceptResult(String url);

    void httpFileEndResult(String url);
}
