/*
 * Reports a download's start with its size, its progress, and then its path or a failure.
 */
package com.galtetec.lrbasecompose.network;

public interface DownloadListener {

    void start(long maxSize);

    void loading(int progress);

    void complete(String path);

    void fail(int code, String errMsg);
}
