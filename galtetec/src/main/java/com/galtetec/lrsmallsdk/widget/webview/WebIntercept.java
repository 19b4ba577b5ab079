package com.galtetec.lrsmallsdk.widget.webview;

/**
 * The SDK's own scheme f23ed13e://action/data, split on "://" and "/".
 */
public interface WebIntercept {
    void interceptResult(String[] data);
}
