package com.snail.statics.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.snail.statics.SnailStaticsAPI;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for one event of the snail statistics SDK; commit() writes it to the log. */
public class Event {
    private final int m_type;
    private final String m_name;
    private final Map<String, String> m_superProperties;
    private final KvMap m_kvMap = new KvMap();

    public Event(int type, String name, Map<String, String> superProperties) {
        m_type = type;
        m_name = name;
        m_superProperties = superProperties;
    }

    public static class KvMap extends LinkedHashMap<String, Object> {
        public KvMap putObject(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    public KvMap getKvMap() {
        return m_kvMap;
    }

    public Event put(String key, String value) {
        m_kvMap.put(key, value);
        return this;
    }

    public void commit() {
        Log.i(SnailStaticsAPI.TAG, m_type + " " + m_name + " " + m_kvMap + " " + m_superProperties);
    }

    public void commitDelay(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(this::commit, delayMillis);
    }
}
