/*
 * Stand-in for com.zhy.http.okhttp.callback.StringCallback (the okhttputils library): receives
 * the answer of one request as a string, on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    /** The request failed: no connection, or a status other than 2xx. */
    public abstract void onError(Call call, Exception e, int id);

    /** The body of a successful answer. */
    public abstract void onResponse(String response, int id);
}
