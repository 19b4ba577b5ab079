/*
 * Wraps OkHttp for the SDK's form POSTs, query GETs and plain GET downloads. Builder settings fix
 * the timeouts, the optional network retry and the headers, and the constructor bakes them into
 * one client. Each request method builds a Request, adds every header in enqueue and queues it, so
 * the Callback is invoked on OkHttp's threads.
 */
package com.galtetec.lrbasecompose.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the SDK's requests. Every param is sent as String.valueOf(value), the text the sign was
 * computed from. Results reach the callback asynchronously.
 */
public class HttpHelper {

    /** Every request's client derives from this one, so they share its connections and threads. */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    /**
     * Built once per HttpHelper, so its timeouts and retry apply to every request it sends.
     */
    private final OkHttpClient client;
    private final Map<String, String> heads;

    private HttpHelper(Builder builder) {
        this.heads = builder.heads;
        // The same value is used for the connect, read and write timeouts.
        OkHttpClient.Builder clientBuilder = BASE_CLIENT.newBuilder()
                .connectTimeout(builder.time, TimeUnit.SECONDS)
                .readTimeout(builder.time, TimeUnit.SECONDS)
                .writeTimeout(builder.time, TimeUnit.SECONDS);
        if (builder.retry) {
            // For example, requestTime -2 gives retries 2, so a request is tried up to three
            // times.
            final int retries = Math.abs(builder.requestTime);
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    IOException last = null;
                    // Only IOExceptions are retried; an HTTP error response is returned from the
                    // first attempt.
                    for (int i = 0; i <= retries; i++) {
                        try {
                            return chain.proceed(chain.request());
                        } catch (IOException e) {
                            last = e;
                        }
                    }
                    // The request failed on every attempt, so the last network error is passed on
                    // to the caller.
                    throw last;
                }
            });
        }
        this.client = clientBuilder.build();
    }

    public void doPost(String url, Map<String, Object> params, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A null value is sent as the text "null".
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(request(url).post(body.build()), callback);
    }

    public void doGet(String url, Map<String, Object> params, Callback callback) {
        // HttpUrl.get throws IllegalArgumentException when the trimmed url is not a valid http or
        // https URL.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url.trim()).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The URL is already trimmed and parsed here, so request(url) is not used.
        enqueue(new Request.Builder().url(urlBuilder.build()), callback);
    }

    public void easyDownload(String url, Callback callback) {
        // A plain GET with no params; the Callback receives the response and reads the body
        // itself.
        enqueue(request(url), callback);
    }

    private Request.Builder request(String url) {
        return new Request.Builder().url(url.trim());
    }

    private void enqueue(Request.Builder request, Callback callback) {
        for (Map.Entry<String, String> head : heads.entrySet()) {
            // header() replaces any earlier value with the same name instead of adding a second
            // one.
            request.header(head.getKey(), head.getValue());
        }
        client.newCall(request.build()).enqueue(callback);
    }

    public static class Builder {
        private int sdkType;
        private int requestTime;
        private boolean retry;
        /**
         * The default is 10 seconds when setTime is never called.
         */
        private long time = 10;
        private Map<String, String> heads = new HashMap<>();

        public Builder setSdkType(int sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        /**
         * With retry on, a request that fails on the network is sent again, up to |requestTime|
         * more times.
         */
        public Builder setRequestTime(int requestTime, boolean retry) {
            this.requestTime = requestTime;
            this.retry = retry;
            return this;
        }

        public Builder setHeads(Map<String, String> heads) {
            this.heads = heads;
            return this;
        }

        /**
         * Connect, read and write timeout, in seconds.
         */
        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public HttpHelper build() {
            return new HttpHelper(this);
        }
    }
}
