package com.st.ad.adSdk.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup;

import com.st.ad.adSdk.interf.IAdLifecycle;
import com.st.ad.adSdk.viewLifecycle.IRewardAdCallBack;
import com.st.ad.adSdk.interf.IRewardLoadingCallBack;

/**
 * Stand-in for the ad SDK's client: it answers as a network with no fill. Every request is logged
 * under "ClientAdController"; nothing is ever cached or shown, so each call reports no ad.
 */
public class ClientAdController {
    private static final String TAG = "ClientAdController";

    private static boolean request(String what, int position) {
        Log.i(TAG, what + " " + position + ": no fill");
        return false;
    }

    public static void init(Context context, Application application) {
        Log.i(TAG, "init");
    }

    public static void setAdTest(boolean test) {
    }

    public static void setServerTest(boolean test) {
    }

    public static Boolean isGDPR() {
        return false;
    }

    public static void setAdGrand(Context context, boolean grand) {
    }

    public static boolean isAppIsInBackground(Context context) {
        return false;
    }

    public static boolean hadAdCache(int position) {
        return false;
    }

    public static boolean hadInterstitialAdCache(int position) {
        return false;
    }

    public static boolean hadRewardAdCache(int position) {
        return false;
    }

    public static boolean isSuit2Load(int position) {
        return true;
    }

    public static boolean loadAdIfNeed(int position) {
        return request("loadAd", position);
    }

    public static boolean loadRewardAd(int position, Activity activity) {
        return request("loadRewardAd", position);
    }

    public static boolean showAd(int position, Activity activity) {
        return request("showAd", position);
    }

    public static boolean showAd(int position, FragmentActivity activity) {
        return request("showAd", position);
    }

    public static boolean load2showAd(int position, Activity activity, boolean force) {
        return request("load2showAd", position);
    }

    public static boolean load2showAd(int position, FragmentActivity activity, boolean force) {
        return request("load2showAd", position);
    }

    public static boolean load2showAd(int position, ViewGroup container, int width) {
        return request("load2showAd into view " + container.getId(), position);
    }

    public static boolean load2showAdForDialog(int position, ViewGroup container, int width) {
        return request("load2showAdForDialog into view " + container.getId(), position);
    }

    public static boolean check2showRewardAd(int position, Activity activity, boolean withLoading, IRewardAdCallBack callBack) {
        return request("check2showRewardAd", position);
    }

    public static boolean check2showRewardAd(int position, Activity activity, boolean withLoading, IRewardAdCallBack callBack,
                                             IRewardLoadingCallBack loadingCallBack) {
        return request("check2showRewardAd", position);
    }

    public static boolean showRewardAd(int position, Activity activity, IRewardAdCallBack callBack) {
        return request("showRewardAd", position);
    }

    public static void handleStart(int position, ViewGroup container) {
    }

    public static void handleStop(int position, ViewGroup container) {
    }

    public static void removeAd(int position, ViewGroup container) {
        Log.i(TAG, "removeAd " + position + " from view " + container.getId());
    }

    public static void addLifecycleListener(int position, IAdLifecycle listener) {
    }

    public static void removeLifecycleListener(int position, IAdLifecycle listener) {
    }

    public static void setPaidUser(boolean paidUser) {
    }

    public static void setNeedAvoidRewardTime(int position, boolean avoid) {
    }

    public static void destroy() {
        Log.i(TAG, "destroy");
    }
}
