package com.google.android.gms.auth.api.signin;

/** Stand-in for a signed-in Play account. */
public class GoogleSignInAccount {
    final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }
}
