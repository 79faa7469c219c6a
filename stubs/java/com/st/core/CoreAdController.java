package com.st.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/** Stand-in for the core ad SDK: a network with no fill, so nothing is started, proxied or shown. */
public class CoreAdController {
    public static void startAd(Context context, Application application) {
    }

    public static Intent getCompatIntent(Intent intent) {
        return intent;
    }

    public static void setForceFinish() {
    }

    public static boolean isAppIsInBackground(Context context) {
        return false;
    }

    public static boolean needSim() {
        return false;
    }

    public static boolean needStatisticStep() {
        return false;
    }

    public static int getLimitCount() {
        return 80;
    }

    public static void destroyAd() {
    }

    public static void showLoadingViewForFb(Object ad, Context context, long showLoadingTime) {
    }

    public static void showLoadingViewForAdmob(Context context, long showLoadingTime) {
    }

    public static boolean proxyActivity(Activity activity, boolean needMainThread) {
        return false;
    }

    public static boolean proxyActivity(FragmentActivity activity, boolean needMainThread) {
        return false;
    }

    public static long getJSShowTime() {
        return 0;
    }
}
