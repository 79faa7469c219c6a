package com.st.adsdk;

import android.content.Context;

import com.st.onlyone.OnlyOneController;

/** Stand-in for the ad SDK's id sync: it keeps the ids the way the app's own fallback does. */
public class StAdAPI {
    public static void synGaAndAndroidId(Context context) {
        OnlyOneController.synGaAndAndroidId(context);
    }
}
