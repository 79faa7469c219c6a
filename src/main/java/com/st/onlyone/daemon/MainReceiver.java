package com.st.onlyone.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Keep-alive receiver named to the keep-alive library; the library is a stand-in that starts nothing. */
public class MainReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
