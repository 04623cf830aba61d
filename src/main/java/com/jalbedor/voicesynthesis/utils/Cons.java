package com.jalbedor.voicesynthesis.utils;

import android.content.Context;

/**
 * Settings of the app. PREFER_NAME holds the voice settings (pitch, volume, stream type) and the
 * addresses of the two servers, which default to the addresses the app was built with.
 */
public class Cons {
    public static final String PREFER_NAME = "com.jalbedor.voicesynthesis.settings";

    public static final String ACCOUNT_SERVER = "account_server";
    public static final String PRIVACY_SERVER = "privacy_server";

    /** Address of the account server (verification codes, phone login). */
    public static String getAccountServer(Context context) {
        return context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE)
                .getString(ACCOUNT_SERVER, "http://api.voice.example");
    }

    /** Address of the server that names the privacy and user-agreement pages. */
    public static String getPrivacyServer(Context context) {
        return context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE)
                .getString(PRIVACY_SERVER, "http://203.0.113.10:95");
    }
}
