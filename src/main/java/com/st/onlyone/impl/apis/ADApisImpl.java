/*
 * Wraps a base context through CTFactory when that class can be loaded and instantiated, and
 * otherwise hands the base context back unchanged. The probe runs on first use and its answer is
 * kept in a static field shared by all instances.
 */
package com.st.onlyone.impl.apis;

import android.content.Context;

import com.st.adsdk.t.CTFactory;
import com.st.basesdk.apis.IADApis;

public class ADApisImpl implements IADApis {

    /**
     * Null until the first probe, then true or false for the rest of the process.
     */
    static Boolean sHasClass;

    public static IADApis create() {
        return new ADApisImpl();
    }

    @Override
    public Context create(Context base, String channal) {
       if (hasAdClass()) {
            return CTFactory.create(base, channal);
        }
        return base;
    }

    private boolean hasAdClass() {
        if (sHasClass != null) {
            return sHasClass;
        }
        boolean HasClazz = false;
        try {
            Class clazz = Class.forName("com.st.adsdk.t.CTFactory");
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
