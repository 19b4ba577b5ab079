package com.galtetec.lrsmallsdk.widget.webview;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.galtetec.lrbasecompose.utils.SmallLog;

public class WebChromeClient extends android.webkit.WebChromeClient {
    private OnProgressListener onProgressListener;
    private WebFileChoseListener webFileChoseListener;

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        // Progress runs from 0 to 100, and every change above 60 fires onPageRealFinish. One load
        // can therefore fire it several times, for example at 70, 90 and 100.
        if (progress > 60 && onProgressListener != null) {
            onProgressListener.onPageRealFinish(webView);
        }
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        SmallLog.show("WebView-Log", "[" + consoleMessage.messageLevel() + "] " + consoleMessage.message() +
                "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        return super.onConsoleMessage(consoleMessage);
    }


    //旧版WebView的文件选择回调
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        if (webFileChoseListener != null) {
            webFileChoseListener.getFile(uploadMsg);
        }
    }

    //旧版WebView的文件选择回调
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (webFileChoseListener != null) {
            webFileChoseListener.getFile(uploadMsg);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (webFileChoseListener != null) {
            webFileChoseListener.getFile(filePathCallback);
        }
        // Returning true tells WebView that this client will answer filePathCallback. The listener
        // is expected to call it; with no listener, false lets WebView cancel the request.
        return webFileChoseListener != null;
    }

    public void setWebFileChoseListener(WebFileChoseListener webFileChoseListener) {
        this.webFileChoseListener = webFileChoseListener;
    }

}
