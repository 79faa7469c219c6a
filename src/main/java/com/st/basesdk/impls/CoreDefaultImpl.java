/*
 * Gives ICoreApis fixed answers: a limit of 80, both flags off, ad, loading-view and finish hooks
 * that do nothing, the app never reported as in the background, and intents passed through.
 */
package com.st.basesdk.impls;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.st.basesdk.apis.ICoreApis;

public class CoreDefaultImpl implements ICoreApis {

    @Override
    public int getLimitCount() {
        return 80;
    }

    @Override
    public boolean needStatisticStep() {
        return false;
    }

    @Override
    public boolean needSim() {
        return false;
    }

    @Override
    public void startAd(Context paramContext, Application paramApplication) {

    }

    @Override
    public void destroyAd() {

    }

    @Override
    public boolean isAppIsInBackground(Context context) {
        return false;
    }

    @Override
    public void showLoadingViewForAdmob(Context context,long showLoadingTime) {

    }

    @Override
    public void showLoadingViewForFb(Context context,long showLoadingTime) {

    }

    @Override
    public void setForceFinish() {

    }

    /**
     * Returns the very same Intent object, so any change the caller makes to the result also
     * changes sourceIntent.
     */
    @Override
    public Intent getCompatIntent(Intent sourceIntent) {
        return sourceIntent;
    }
}
