/*
 * Thin wrappers over android.util.Log that send every level to the one fixed tag, so all app
 * output can be filtered together. A caller's tag becomes a "tag: " prefix inside the message.
 */
package com.cmcc.childweightmanagement.util;

import android.util.Log;

/**
 * Log output under one tag. A tag passed by the caller is put in front of the message.
 */
public class Logger {

    private static final String TAG = "ChildWeight";

    public static void debug(String msg) {
        // String.valueOf turns a null message into the text "null", just as the concatenation in
        // the two-argument forms does.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    /**
     * Log.e appends the throwable's stack trace after the message.
     */
    public static void error(Throwable t, String msg) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
