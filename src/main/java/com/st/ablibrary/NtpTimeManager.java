package com.st.ablibrary;

import android.content.Context;
import android.content.SharedPreferences;

/** App times: the wall-clock time of the app's first start, kept in the preferences "ntp_time". */
public class NtpTimeManager {
    private static final NtpTimeManager s_instance = new NtpTimeManager();
    private long m_firstStartTime = 0;

    public static NtpTimeManager getInstance() {
        return s_instance;
    }

    /** Notes the first start once; later starts read it back. */
    public void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ntp_time", Context.MODE_PRIVATE);
        m_firstStartTime = prefs.getLong("first_start", 0);
        if (m_firstStartTime == 0) {
            m_firstStartTime = System.currentTimeMillis();
            prefs.edit().putLong("first_start", m_firstStartTime).apply();
        }
    }

    public long getFirstStartSystemTime() {
        return m_firstStartTime;
    }
}
