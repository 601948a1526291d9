/*
 * Wraps android.util.Log so that every message is written under one tag and the app's output can
 * be filtered together.
 */
package com.jaltalor.common;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "jaltalor";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        // The throwable's text is the message, and its stack trace is logged with it.
        Log.e(TAG, String.valueOf(t), t);
    }
}
