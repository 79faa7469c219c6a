package com.snail.utilsdk;

import android.util.Log;

/** Stand-in for the snail utility SDK's logger: writes to android.util.Log; its switch is the system property isLog. */
public class LogUtils {
    public static boolean isLog() {
        return Boolean.parseBoolean(System.getProperty("isLog"));
    }

    public static void d(String tag, String... messages) {
        Log.d(tag, String.join(" ", messages));
    }

    public static void i(String tag, String... messages) {
        Log.i(tag, String.join(" ", messages));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
