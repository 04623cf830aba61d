package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

// PLACEHOLDER: the account helper writes the real stand-in.
public class OkHttpUtils {
    public static Builder post() { return new Builder(); }
    public static Builder get() { return new Builder(); }
    public static class Builder {
        public Builder url(String url) { return this; }
        public Builder params(Map<String, String> params) { return this; }
        public Builder build() { return this; }
        public void execute(StringCallback callback) { }
    }
}
