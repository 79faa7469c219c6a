package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/** Stand-in for Play services' sign-in client. */
public class GoogleSignInClient {
    private final Activity m_activity;
    private final GoogleSignInOptions m_options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        m_activity = activity;
        m_options = options;
    }

    /** The sign-in screen; it returns the chosen account's name as the extra "account". */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra("scope", m_options.scope);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(m_activity);
        return account != null ? Task.forResult(account) : Task.forException(new ApiException(4, "SIGN_IN_REQUIRED"));
    }
}
