package com.snail.utilsdk;

import android.content.Context;

/** Stand-in for the snail utility SDK's device ids: kept in the "st_adsdk" preferences. */
public class SystemUtils {
    private static final String PREFS = "st_adsdk";

    public static String getGaId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("google_aid", null);
    }

    public static void setGaId(Context context, String id) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("google_aid", id).apply();
    }

    public static String getCompatAndroidId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("android_id", null);
    }

    public static void setCompatAndroidId(Context context, String id) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("android_id", id).apply();
    }
}
