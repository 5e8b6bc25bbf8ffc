/*
 * Stand-in for WeBank's wehttp (com.webank.mbank.wehttp, a thin wrapper over OkHttp; not served by
 * Maven Central): the client: timeouts and logging are set through config(); post(url).bodyJson(obj).execute(type, callback) posts the object as JSON with OkHttp off the main thread and answers on the main thread with the JSON reply parsed into type.
 * Only a loopback host is called: any other host (the face-id service the code names) answers a network failure.
 */
package com.webank.mbank.wehttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every request shares one WeConfig, and each execute builds a new OkHttpClient from its values at
 * that moment. onStart runs on the caller's thread before anything is sent. finish then posts
 * onSuccess or onFailed, followed by onFinish, to the main looper. ERR packs an error as {type,
 * code, message, IOException}, and finish unpacks it by position, so the two must keep that order.
 */
public class WeOkHttp {
    private final WeConfig config = new WeConfig();
    private final Gson gson = new Gson();
    private final Handler main = new Handler(Looper.getMainLooper());

    public class WeConfig {
        long connectSeconds = 10;
        long readSeconds = 10;
        long writeSeconds = 10;
        WeLog.Level level = WeLog.Level.NONE;

        public WeConfig timeout(long connect, long read, long write) {
            connectSeconds = connect;
            readSeconds = read;
            writeSeconds = write;
            return this;
        }

        public WeConfig log(WeLog.Level level) {
            this.level = level;
            return this;
        }
    }

    public class BodyReq {
        private final String url;
        private String json = "{}";

        BodyReq(String url) {
            this.url = url;
        }

        public BodyReq bodyJson(Object body) {
            json = gson.toJson(body);
            return this;
        }

        public <T> WeReq execute(final Class<T> type, final WeReq.WeCallback<T> callback) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(config.connectSeconds, TimeUnit.SECONDS)
                    .readTimeout(config.readSeconds, TimeUnit.SECONDS)
                    .writeTimeout(config.writeSeconds, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
            if (config.level == WeLog.Level.BODY) {
                Log.d("WeOkHttp", "--> POST " + url + " " + json);
            }
            // No request is made for any other host: the callback sees onStart and then
            // ERR_NETWORK with code 0, and cancel on the returned req does nothing.
            if (!"127.0.0.1".equals(request.url().host()) && !"localhost".equals(request.url().host())) {
                final WeReq none = new WeReq() {
                    @Override
                    public void cancel() {
                    }
                };
                callback.onStart(none);
                finish(none, callback, null, ERR(WeReq.ERR_NETWORK, 0, "outside host not called", new IOException("outside host not called")));
                return none;
            }
            final Call call = client.newCall(request);
            final WeReq req = new WeReq() {
                @Override
                public void cancel() {
                    call.cancel();
                }
            };
            callback.onStart(req);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, final IOException e) {
                    finish(req, callback, null, ERR(WeReq.ERR_NETWORK, 0, e.getMessage(), e));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    try {
                        String text = response.body() != null ? response.body().string() : "";
                        if (config.level == WeLog.Level.BODY) {
                            Log.d("WeOkHttp", "<-- " + response.code() + " " + text);
                        }
                        if (!response.isSuccessful()) {
                            finish(req, callback, null, ERR(WeReq.ERR_HTTP, response.code(), response.message(), new IOException("http " + response.code())));
                            return;
                        }
                        finish(req, callback, gson.fromJson(text, type), null);
                    } catch (Exception e) {
                        finish(req, callback, null, ERR(WeReq.ERR_PARSE, 0, e.getMessage(), new IOException(e)));
                    } finally {
                        response.close();
                    }
                }
            });
            return req;
        }
    }

    private static Object[] ERR(int type, int code, String msg, IOException e) {
        return new Object[]{type, code, msg, e};
    }

    private <T> void finish(final WeReq req, final WeReq.WeCallback<T> callback, final T result, final Object[] error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(req, result);
                } else {
                    callback.onFailed(req, (Integer) error[0], (Integer) error[1], String.valueOf(error[2]), (IOException) error[3]);
                }
                callback.onFinish();
            }
        });
    }

    public WeConfig config() {
        return config;
    }

    public BodyReq post(String url) {
        return new BodyReq(url);
    }
}
