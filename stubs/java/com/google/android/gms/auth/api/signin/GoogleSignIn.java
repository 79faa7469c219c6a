/*
 * Accounts come only from the result intent's extra "account", saved to preferences; saving uses
 * getClient's context, so getClient must come first.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' sign-in: nobody is signed in until the sign-in screen returns an
 * account; that account is then kept in the app's preferences "gms_signin".
 */
public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static Context s_context;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        s_context = activity.getApplicationContext();
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra("account");
        if (name == null)
            return Task.forException(new ApiException(12501, "SIGN_IN_CANCELLED"));
        s_context.getSharedPreferences("gms_signin", Context.MODE_PRIVATE).edit().putString("account", name).apply();
        return Task.forResult(new GoogleSignInAccount(name));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = context.getSharedPreferences("gms_signin", Context.MODE_PRIVATE).getString("account", null);
        return name == null ? null : new GoogleSignInAccount(name);
    }
}
