package com.st.adsdk.t;

import android.content.Context;

/** Stand-in for the ad SDK's channel context: without the SDK the base context serves every channel. */
public class CTFactory {
    public static Context create(Context base, String channel) {
        return base;
    }
}
