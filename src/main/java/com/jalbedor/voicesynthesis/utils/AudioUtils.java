package com.jalbedor.voicesynthesis.utils;

import android.content.Context;

import java.io.File;

// PLACEHOLDER: the audio helper writes the real class.
public class AudioUtils {
    public interface OnResult {
        void onSuccess(String outputPath);
        void onFailure(String error);
        void onLoading();
    }
    public static int getDuration(Context context, File file) { return 0; }
    public static void convert(Context context, File file, OnResult result) { }
    public static void clipMp3(String source, String target, int startMs, int endMs) { }
}
