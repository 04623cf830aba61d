package com.iflytek.cloud.util;

import android.content.Context;

// PLACEHOLDER: the speech helper writes the real stand-in.
public class ResourceUtil {
    public enum RESOURCE_TYPE { assets }
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) { return path; }
}
