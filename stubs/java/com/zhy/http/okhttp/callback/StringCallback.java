package com.zhy.http.okhttp.callback;

import okhttp3.Call;

// PLACEHOLDER: the account helper writes the real stand-in.
public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);
    public abstract void onResponse(String response, int id);
}
