package com.st.onlyone.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keep-alive service named to the keep-alive library; the library is a stand-in that starts nothing. */
public class DaemonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
