package com.st.errorsdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the crash-report SDK: nothing is sent anywhere; it notes that reporting would start. */
public class ErrorController {
    public static void startCrashReport(Context context) {
        Log.i("ErrorController", "crash report for " + context.getPackageName());
    }
}
