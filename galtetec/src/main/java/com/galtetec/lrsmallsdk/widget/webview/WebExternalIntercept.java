/*
 * Receives a key and the full URL when a page opens an outside scheme.
 */
package com.galtetec.lrsmallsdk.widget.webview;

public interface WebExternalIntercept {
    //第三方协议（如微信）
    void externalInterceptResult(String key, String url);
}
