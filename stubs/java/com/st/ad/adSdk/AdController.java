package com.st.ad.adSdk;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the ad SDK's controller: a network with no fill, so preloading finds nothing. */
public class AdController {
    private static final AdController s_instance = new AdController();

    public static AdController getInstance() {
        return s_instance;
    }

    public void preLoadAd(Activity activity) {
        Log.i("AdController", "preLoadAd: no fill");
    }
}
