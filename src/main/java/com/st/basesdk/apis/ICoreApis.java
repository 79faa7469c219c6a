/*
 * Declares the core hooks the SDK asks a host for: a numeric limit, two feature flags, ad start
 * and teardown, loading screens, background detection, a forced finish and intent adaptation;
 * CoreDefaultImpl gives a fixed answer for each.
 */
package com.st.basesdk.apis;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public interface ICoreApis {

    int getLimitCount();

    boolean needStatisticStep();

    boolean needSim();

    void startAd(Context context, Application application);

    void destroyAd();

    boolean isAppIsInBackground(Context context);

    void showLoadingViewForAdmob(final Context context,long showLoadingTime);

    void showLoadingViewForFb(Context context,long showLoadingTime);

    void setForceFinish();

    Intent getCompatIntent(Intent sourceIntent);

}
