/*
 * Offers a lazily created singleton that asks ClientAdController whether the app is in the
 * background, answering false when that class cannot be loaded and instantiated.
 */
package com.st.onlyone.impl.inner;

import android.content.Context;

import com.st.ad.adSdk.client.ClientAdController;
import com.st.onlyone.interf.IExtra;

public class ExtraImpl implements IExtra {

    private static volatile ExtraImpl instance;
    /**
     * Its own cached probe result, kept apart from the fields of the other classes that probe
     * ClientAdController.
     */
    static Boolean sHasClass;

    private ExtraImpl() {}

    public static IExtra getInstance() {
        if (instance == null) {
            synchronized (ExtraImpl.class) {
                if (instance == null) {
                    instance = new ExtraImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean isAppIsInBackground(Context context) {
        // False doubles as the answer when the ad client is absent, so callers cannot tell "in the
        // foreground" from "ad client unavailable".
        if (hasRealizedAdClass()) {
            return ClientAdController.isAppIsInBackground(context);
        }

        return false;
    }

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
