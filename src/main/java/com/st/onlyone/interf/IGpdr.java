package com.st.onlyone.interf;

import android.app.Activity;

/** Consent: the policy check, whether the policy was shown, and the privacy center. */
public interface IGpdr {
    void checkGdpr(Activity activity);

    boolean hadShowPolicy();

    void showPrivacyCenter(Activity activity);
}
