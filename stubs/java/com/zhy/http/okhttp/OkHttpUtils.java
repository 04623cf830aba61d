/*
 * Stand-in for com.zhy.http.okhttp.OkHttpUtils (the okhttputils library): only the members the
 * app calls. It hands each request on to the served okhttp3 (post sends the params as a form, get
 * as a query) and delivers the StringCallback on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** A request whose params go in a form body. */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /** A request whose params go in the query string. */
    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    /** Collects the address and the params of one request. */
    public static class RequestBuilder {
        private final boolean post;
        private String url;
        private Map<String, String> params;

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            HttpUrl.Builder address = HttpUrl.get(url).newBuilder();
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (post) {
                        form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    } else {
                        address.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
            }
            Request.Builder request = new Request.Builder().url(address.build());
            if (post) {
                request.post(form.build());
            }
            return new RequestCall(request.build());
        }
    }

    /** A built request, run by execute. */
    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Runs the request off the main thread. A 2xx answer goes to onResponse with its body, a
         * failed connection or any other status to onError; both on the main thread, with id 0.
         */
        public void execute(final StringCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (!response.isSuccessful()) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        final String body = response.body().string();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(body, 0);
                            }
                        });
                    } catch (IOException e) {
                        onFailure(call, e);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
