package com.snail.utilsdk;

import android.content.Context;

/** Stand-in for the snail utility SDK's preferences factory. */
public class SharePreferenceFactory {
    public static SharedPreferencesUtils getSharedPreferencesUtils(Context context) {
        return new SharedPreferencesUtils(context.getSharedPreferences("snail_utilsdk", Context.MODE_PRIVATE));
    }
}
