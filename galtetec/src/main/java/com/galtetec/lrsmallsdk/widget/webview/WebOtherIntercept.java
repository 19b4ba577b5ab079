package com.galtetec.lrsmallsdk.widget.webview;

public interface WebOtherIntercept {
    //打开电话拨打
    void telInterceptResult(String phone);

    //打开其他软件
    void otherInterceptResult(String url);
}
