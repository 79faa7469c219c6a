/*
 * Passes the consent calls straight to GDPRManager's static methods behind a lazily created single
 * instance that holds no state of its own.
 */
package com.st.onlyone.impl.inner;

import android.app.Activity;

import com.st.gdpr.GDPRManager;
import com.st.onlyone.interf.IGpdr;

/** Consent through the GDPR SDK. */
public class GdprImpl implements IGpdr {
    private static volatile GdprImpl instance;

    private GdprImpl() {}

    public static IGpdr getInstance() {
        if (instance == null) {
            synchronized (GdprImpl.class) {
                if (instance == null) {
                    instance = new GdprImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void checkGdpr(Activity activity) {
        GDPRManager.checkGdpr(activity);
    }

    @Override
    public boolean hadShowPolicy() {
        // Reports GDPRManager's own record of whether the policy was shown; nothing is stored
        // here.
        return GDPRManager.hadShowPolicy();
    }

    @Override
    public void showPrivacyCenter(Activity activity) {
        GDPRManager.showPrivacyCenter(activity);
    }
}
