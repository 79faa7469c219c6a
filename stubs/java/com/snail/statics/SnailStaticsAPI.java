package com.snail.statics;

import android.content.Context;
import android.util.Log;

import com.snail.statics.event.Event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the snail statistics SDK: events, with the super-properties, go to the log under the
 * tag "SnailStatics" (type 512 or 513, name, key-values).
 */
public class SnailStaticsAPI {
    public static final String TAG = "SnailStatics";
    private static SnailStaticsAPI s_instance;
    final Map<String, String> m_superProperties = new LinkedHashMap<>();
    private final Config m_config = new Config();

    /** Settings the app hands in. */
    public interface ConfigAdapter {
    }

    public static SnailStaticsAPI sharedInstance() {
        return s_instance;
    }

    public static void init(Context context) {
        if (s_instance == null)
            s_instance = new SnailStaticsAPI();
    }

    public static void init(ConfigAdapter adapter) {
        if (s_instance == null)
            s_instance = new SnailStaticsAPI();
    }

    public Event trackEvent512(String name) {
        return new Event(512, name, m_superProperties);
    }

    public Event trackEvent513(String name) {
        return new Event(513, name, m_superProperties);
    }

    public void registerSuperProperty(String key, String value) {
        m_superProperties.put(key, value);
    }

    public Config getConfig() {
        return m_config;
    }

    public class Config {
        public ActiveAlive activeAlive() {
            return new ActiveAlive();
        }
    }

    public class ActiveAlive {
        /** Reports that the user is active. */
        public void alive() {
            Log.i(TAG, "alive " + m_superProperties);
        }
    }
}
