/*
 * Log wrappers that use the fixed tag "obratix". d prints only after setDebuggable(true), while w
 * and e always print. The flag is static, so it applies to the whole process.
 */
package com.obratix.android.utils;

import android.util.Log;

/**
 * SDK 日志，统一使用一个 tag。调试日志只在 setDebuggable(true) 后输出。
 */
public class LogUtils {

    public static final String TAG = "obratix";

    /**
     * Off by default, so debug lines are dropped until a caller turns them on.
     */
    private static boolean debuggable = false;

    public static void setDebuggable(boolean debuggable) {
        LogUtils.debuggable = debuggable;
    }

    public static void d(String msg) {
        if (debuggable) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
