package com.st.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the consent SDK: checkGdpr shows the policy (here: notes it as shown, without a
 * dialog); the "policy shown" flag is kept in the preferences "gdpr".
 */
public class GDPRManager {
    private static SharedPreferences s_prefs;

    public static void init(Context context) {
        s_prefs = context.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
    }

    public static void checkGdpr(Activity activity) {
        if (!hadShowPolicy()) {
            Log.i("GDPRManager", "policy shown");
            s_prefs.edit().putBoolean("policy_shown", true).apply();
        }
    }

    public static boolean hadShowPolicy() {
        return s_prefs != null && s_prefs.getBoolean("policy_shown", false);
    }

    public static void showPrivacyCenter(Activity activity) {
        Log.i("GDPRManager", "privacy center");
    }
}
