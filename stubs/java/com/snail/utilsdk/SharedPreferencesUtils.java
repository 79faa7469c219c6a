package com.snail.utilsdk;

import android.content.SharedPreferences;

/** Stand-in for the snail utility SDK's preferences wrapper. */
public class SharedPreferencesUtils {
    private final SharedPreferences m_prefs;

    SharedPreferencesUtils(SharedPreferences prefs) {
        m_prefs = prefs;
    }

    public long getLong(String key, long defaultValue) {
        return m_prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        m_prefs.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return m_prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        m_prefs.edit().putInt(key, value).apply();
    }
}
