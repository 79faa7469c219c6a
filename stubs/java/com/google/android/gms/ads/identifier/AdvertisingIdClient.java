/*
 * Gives a stored random UUID and never throws, though Play services throws IllegalStateException
 * on the main thread.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play services' advertising id: the device's id is a random UUID made once and kept in
 * the preferences "gms_ads".
 */
public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        android.content.SharedPreferences prefs = context.getSharedPreferences("gms_ads", Context.MODE_PRIVATE);
        String id = prefs.getString("adid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("adid", id).commit();
        }
        return new Info(id);
    }

    public static class Info {
        private final String m_id;

        Info(String id) {
            m_id = id;
        }

        public String getId() {
            return m_id;
        }
    }
}
