/*
 * Shows toasts through one shared Toast instance that each call reuses, so a new message replaces
 * the one on screen rather than stacking another toast. isShow is a global switch that turns every
 * show call into a no-op. cancelToast hides and drops the instance, so the next call builds a
 * fresh one.
 */
package com.jalbedor.voicesynthesis.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static boolean isShow = true;
    /**
     * 复用的Toast实例
     */
    private static Toast sToast;

    /**
     * 短时间显示Toast
     *
     * @param message 显示的内容-字符串
     */
    public static void showToast(Context context, String message) {
        if (!isShow) {
            return;
        }
        if (sToast == null) {
            // The application context is stored rather than the caller's, so the static field does
            // not keep an Activity alive.
            sToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(message);
        }
        sToast.show();
    }

    /**
     * 短时间显示Toast
     *
     * @param resId 显示的内容-资源文件
     */
    public static void showToast(Context context, int resId) {
        if (!isShow)
            return;
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(resId);
        }
        sToast.show();
    }

    /**
     * 长时间显示Toast
     *
     * @param message 显示的内容-字符串
     */
    public static void showToastLong(Context context, String message) {
        if (!isShow)
            return;
        if (sToast == null) {
            // Duration is fixed only when the instance is created; if a short toast already
            // exists, this just changes its text and the toast stays short.
            sToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
        } else {
            sToast.setText(message);
        }
        sToast.show();
    }

    /**
     * 长时间显示Toast
     *
     * @param resId 显示的内容-资源文件
     */
    public static void showToastLong(Context context, int resId) {
        if (!isShow)
            return;
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG);
        } else {
            sToast.setText(resId);
        }
        sToast.show();
    }

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
