/*
 * Sends each message to android.util.Log under one fixed tag, at the debug, info, warn or error
 * level. String.valueOf turns a null message into the text "null", so Log never receives null.
 */
package de.lantevo.util;

import android.util.Log;

/**
 * The app's one static logger, over android.util.Log.
 */
public final class Logger {

    private static final String TAG = "Lantevo";

    private Logger() {
    }

    /**
     * Same output as debug; both write at the debug level.
     */
    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warn(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }
}
