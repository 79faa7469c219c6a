package com.greensoft.daemon;

import android.content.Context;
import android.util.Log;

/** Stand-in for the keep-alive library: it keeps the settings and starts no process. */
public class DaemonAPI {
    private static final DaemonAPI s_instance = new DaemonAPI();
    private DaemonParams m_params;

    public static DaemonAPI getInstance() {
        return s_instance;
    }

    public void init(DaemonParams params) {
        m_params = params;
    }

    public void onAttachBaseContext(Context context) {
        Log.i("DaemonAPI", "keep-alive not started for " + (m_params == null ? null : m_params.main.processName));
    }
}
