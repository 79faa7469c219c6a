package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Stand-in for Google Analytics' campaign receiver: logs the install referrer it is handed. */
public class AnalyticsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AnalyticsReceiver", "referrer " + intent.getStringExtra("referrer"));
    }
}
