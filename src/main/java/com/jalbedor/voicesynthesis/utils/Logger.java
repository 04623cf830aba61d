package com.jalbedor.voicesynthesis.utils;

import android.util.Log;

/**
 * Writes the app's error messages to the log under one tag.
 */
public class Logger {
    private static final Logger LOGGER = new Logger();

    public static Logger getLogger() {
        return LOGGER;
    }

    public void e(String message) {
        Log.e("voicesynthesis", String.valueOf(message));
    }
}
