/*
 * Hands the page's file-chooser ValueCallback over, through which the chosen files are returned.
 */
package com.galtetec.lrsmallsdk.widget.webview;

import android.webkit.ValueCallback;

public interface WebFileChoseListener {
    //网页选择文件
    void getFile(ValueCallback valueCallback);
}
