package com.galtetec.lrbasecompose.network;

/**
 * The callback that the SDK's models hand to HttpHelper; T is what the body's content becomes.
 */
public abstract class HttpCallBack<T> extends BaseCallBack<T> {
}
