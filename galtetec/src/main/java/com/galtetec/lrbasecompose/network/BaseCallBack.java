package com.galtetec.lrbasecompose.network;

import android.os.Handler;
import android.os.Looper;

import com.galtetec.lrbasecompose.utils.SmallLog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads the server's body {"ret", "msg", "content"}: content becomes T with Gson (for T = String,
 * the content's own text). onSuccess gets every body that parses, with ret as the code; onError
 * gets a network failure (code -1), an HTTP error status (the status as the code) or a body that
 * does not parse. Both run on the main thread.
 */
public abstract class BaseCallBack<T> implements Callback {

    public static final int CODE_NETWORK_ERROR = -1;

    public abstract void onSuccess(T data, int code, String msg);

    public void onError(T data, int code, String msg) {
        SmallLog.show("HttpCallBack", "request error " + code + " " + msg);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        post(false, null, CODE_NETWORK_ERROR, "网络请求错误，" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body() == null ? "" : response.body().string();
        int code = response.code();
        String msg = response.message();
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            code = json.has("ret") ? json.get("ret").getAsInt() : code;
            msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
            T data = parse(json.get("content"));
            post(response.isSuccessful(), data, response.isSuccessful() ? code : response.code(), msg);
        } catch (Exception e) {
            post(false, null, response.code(), response.isSuccessful() ? "数据解析异常" : msg);
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(JsonElement content) {
        if (content == null || content.isJsonNull()) {
            return null;
        }
        Type type = getClass().getGenericSuperclass();
        type = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        if (type == String.class) {
            return (T) (content.isJsonPrimitive() ? content.getAsString() : content.toString());
        }
        return new Gson().fromJson(content, type);
    }

    private void post(final boolean success, final T data, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    onSuccess(data, code, msg);
                } else {
                    onError(data, code, msg);
                }
            }
        });
    }
}
