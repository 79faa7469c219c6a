/*
 * Builder copies the scope and has no request methods.
 */
package com.google.android.gms.auth.api.signin;

/** Stand-in for Play services' sign-in options. */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions("games");
    final String scope;

    private GoogleSignInOptions(String scope) {
        this.scope = scope;
    }

    public static class Builder {
        private final String m_scope;

        public Builder(GoogleSignInOptions options) {
            m_scope = options.scope;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(m_scope);
        }
    }
}
