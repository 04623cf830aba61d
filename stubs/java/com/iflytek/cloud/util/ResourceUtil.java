// Stand-in for the iFlytek speech SDK's ResourceUtil (a cloud voice service no registry serves).
package com.iflytek.cloud.util;

import android.content.Context;

/**
 * Addresses of local synthesis resources.
 */
public class ResourceUtil {
    public enum RESOURCE_TYPE { assets }

    /** e.g. the asset "tts/common.jet" gives file:///android_asset/tts/common.jet. */
    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        return "file:///android_asset/" + path;
    }
}
