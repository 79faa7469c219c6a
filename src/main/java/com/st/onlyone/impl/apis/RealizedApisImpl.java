/*
 * Bridges the GDPR status query and the ad consent flag to ClientAdController when that class can
 * be loaded, and otherwise answers false or does nothing.
 */
package com.st.onlyone.impl.apis;

import android.content.Context;

import com.st.ad.adSdk.client.ClientAdController;
import com.st.basesdk.apis.IRealizedApis;

public class RealizedApisImpl implements IRealizedApis {

    /**
     * Cached probe result; null means the probe has not run yet.
     */
    static Boolean sHasClass;

    public static IRealizedApis create() {
        return new RealizedApisImpl();
    }

    @Override
    public Boolean isGDPR() {
        if (hasRealizedAdClass()) {
            return ClientAdController.isGDPR();
        }
        return false;
    }

    @Override
    public void setGrand(Context context, boolean isGrand) {
        if (hasRealizedAdClass()) {
            ClientAdController.setAdGrand(context, isGrand);
        }
    }

    /**
     * Same cached probe as the other bridges but with its own static field, so this class checks
     * ClientAdController separately on its first use.
     */
    private boolean hasRealizedAdClass() {
        if (sHasClass != null) {
            return sHasClass;
        }
        boolean HasClazz = false;
        try {
            Class clazz = Class.forName("com.st.ad.adSdk.client.ClientAdController");
            clazz.newInstance();
            HasClazz = true;
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        sHasClass = HasClazz;
        return HasClazz;
    }
}
