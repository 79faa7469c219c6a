/*
 * Forwards each core-ad call to CoreAdController's static methods, but only after a one-time
 * reflection probe confirms that class can be loaded and instantiated. When the probe fails, every
 * call becomes a no-op or returns a fixed fallback: the original intent, false, or a limit of 80.
 * The probe result lives in a static field shared by all instances, so create() can hand out fresh
 * objects without repeating the check.
 */
package com.st.onlyone.impl.apis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.st.basesdk.apis.ICoreApis;
import com.st.core.CoreAdController;

public class CoreApisImpl implements ICoreApis {

    static Boolean sHasClass;

    public static ICoreApis create() {
        return new CoreApisImpl();
    }

    @Override
    public void startAd(Context context, Application application) {
        if (hasCoreAdClass()) {
            CoreAdController.startAd(context, application);
        }
    }

    @Override
    public Intent getCompatIntent(Intent origin) {
        if (hasCoreAdClass()) {
            return CoreAdController.getCompatIntent(origin);
        }
        return origin;
    }

    @Override
    public void setForceFinish() {
        if (hasCoreAdClass()) {
            CoreAdController.setForceFinish();
        }
    }

    @Override
    public boolean isAppIsInBackground(Context context) {
        if (hasCoreAdClass()) {
            return CoreAdController.isAppIsInBackground(context);
        }

        return false;
    }

    @Override
    public boolean needSim() {
        if (hasCoreAdClass()) {
            return CoreAdController.needSim();
        }

        return false;
    }

    @Override
    public boolean needStatisticStep() {
        if (hasCoreAdClass()) {
            return CoreAdController.needStatisticStep();
        }

        return false;
    }

    @Override
    public int getLimitCount() {
        if (hasCoreAdClass()) {
            return CoreAdController.getLimitCount();
        }

        return 80;
    }

    @Override
    public void destroyAd() {
        if (hasCoreAdClass()) {
            CoreAdController.destroyAd();
        }
    }

    @Override
    public void showLoadingViewForFb(Context activity, long delay) {
        if (hasCoreAdClass()) {
            // The first argument is always passed as null; only the context and delay come from
            // the caller.
            CoreAdController.showLoadingViewForFb(null, activity, delay);
        }
    }

    @Override
    public void showLoadingViewForAdmob(Context activity, long delay) {
        if (hasCoreAdClass()) {
            CoreAdController.showLoadingViewForAdmob(activity, delay);
        }
    }

    /**
     * Returns true only if the class loads and newInstance succeeds, so a class without an
     * accessible no-arg constructor also counts as absent. A missing class is swallowed silently,
     * while access and instantiation failures print a stack trace and cache false. Any other
     * exception is not caught and leaves sHasClass null, so the next call probes again.
     */
    private boolean hasCoreAdClass() {
        if (sHasClass != null) {
            return sHasClass;
        }
        boolean HasClazz = false;
        try {
            Class clazz = Class.forName("com.st.core.CoreAdController");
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
