/*
 * Serves as the singleton entry point for in-app ads, routing each call to one of three places:
 * ClientAdController or AdController for loading, caching and showing ads, CoreAdController for
 * activity proxying and show timing, and the ICoreApis object from BaseApisManager for core start,
 * destroy and loading views. The first two routes are guarded by separate cached reflection
 * probes, and when a probe fails the method does nothing and returns false or 0. Load, show,
 * lifecycle and destroy calls check the main thread through OnlyOneController, while setters,
 * cache queries, showRewardAd, proxying and the ICoreApis forwarders do not.
 */
package com.st.onlyone.impl.inner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.st.ad.adSdk.AdController;
import com.st.ad.adSdk.client.ClientAdController;
import com.st.ad.adSdk.interf.IAdLifecycle;
import com.st.ad.adSdk.interf.IRewardLoadingCallBack;
import com.st.ad.adSdk.viewLifecycle.IRewardAdCallBack;
import com.st.basesdk.BaseApisManager;
import com.st.basesdk.apis.ICoreApis;
import com.st.core.CoreAdController;
import com.st.onlyone.OnlyOneController;
import com.st.onlyone.interf.IRealizedAd;

public class RealizedImpl implements IRealizedAd {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RealizedImpl instance;
    /**
     * Cached CoreAdController probe result; null until hasCoreAdClass first runs.
     */
    static Boolean sHasClass;
    /**
     * Cached ClientAdController probe result; null until hasRealizedAdClass first runs.
     */
    static Boolean sHasRealizedClass;

    private RealizedImpl() {
    }

    public static IRealizedAd getInstance() {
        if (instance == null) {
            synchronized (RealizedImpl.class) {
                if (instance == null) {
                    instance = new RealizedImpl();
                }
            }
        }

        return instance;
    }


    @Override
    public void setAdTest(boolean test) {
        if (hasRealizedAdClass()) {
            ClientAdController.setAdTest(test);
        }
    }

    @Override
    public void setServerTest(boolean test) {
        if (hasRealizedAdClass()) {
            ClientAdController.setServerTest(test);
        }
    }

    @Override
    public void preloadAd(Activity activity) {
        if (hasRealizedAdClass()) {
            // Uses the AdController singleton rather than ClientAdController, yet is still gated
            // by the ClientAdController probe.
            AdController.getInstance().preLoadAd(activity);
        }
    }

    @Override
    public boolean hadAdCache(int iLocId) {
        // The cache queries return false both when nothing is cached and when the ad client is
        // absent.
        if (hasRealizedAdClass()) {
            return ClientAdController.hadAdCache(iLocId);
        }
        return false;
    }

    @Override
    public boolean hadInterstitialAdCache(int interstitialId) {
        if (hasRealizedAdClass()) {
            return ClientAdController.hadInterstitialAdCache(interstitialId);
        }
        return false;
    }


    @Override
    public boolean hadRewardAdCache(int rewardId) {
        if (hasRealizedAdClass()) {
            return ClientAdController.hadRewardAdCache(rewardId);
        }
        return false;
    }

    @Override
    public boolean isSuit2Load(int iLocId) {
        if (hasRealizedAdClass()) {
            return ClientAdController.isSuit2Load(iLocId);
        }
        return false;
    }

    @Override
    public boolean loadAd(int iLocId) {
        // The thread check runs before the probe, so it applies even when the ad client is
        // missing.
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            return ClientAdController.loadAdIfNeed(iLocId);
        }

        return false;
    }

    @Override
    public boolean loadRewardAd(int rewardId, Activity activity) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            return ClientAdController.loadRewardAd(rewardId, activity);
        }
        return false;
    }

    @Override
    public boolean showAd(int iLocId, Activity activity) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            return ClientAdController.showAd(iLocId, activity);
        }

        return false;
    }

    @Override
    public boolean showAd(int iLocId, FragmentActivity activity) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            return ClientAdController.showAd(iLocId, activity);
        }
        return false;
    }

    @Override
    public boolean load2showAd(int iLocId, Activity activity) {
        // No thread check here; it happens in the three-argument overload this calls, with isForce
        // false, and only when the probe succeeds.
        if (hasRealizedAdClass()) {
            return load2showAd(iLocId, activity, false);
        }
        return false;
    }

    @Override
    public boolean load2showAd(int iLocId, FragmentActivity activity) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            return load2showAd(iLocId, activity, false);
        }
        return false;
    }

    @Override
    public boolean load2showAd(int iLocId, Activity activity, boolean isForce) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            return ClientAdController.load2showAd(iLocId, activity, isForce);
        }
        return false;
    }

    @Override
    public boolean load2showAd(int iLocId, FragmentActivity activity, boolean isForce) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            return ClientAdController.load2showAd(iLocId, activity, isForce);
        }
        return false;
    }

    @Override
    public boolean load2showAd(int iLocId, ViewGroup extraAdView) {
        // A width of 0 is forwarded as is; its meaning is set by ClientAdController.
        return load2showAd(iLocId, extraAdView, 0);
    }

    @Override
    public boolean load2showAd(int iLocId, ViewGroup extraAdView, int width) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            // The container's context picks the path: an Activity takes the normal load, anything
            // else goes to the dialog variant. A ContextThemeWrapper around an Activity is not
            // itself an Activity, so it takes the dialog path. extraAdView must not be null, since
            // getContext is called on it.
            if (extraAdView.getContext() instanceof Activity) {
                return ClientAdController.load2showAd(iLocId, extraAdView, width);
            } else {
                return ClientAdController.load2showAdForDialog(iLocId, extraAdView, width);
            }
        }
        return false;
    }

    @Override
    public boolean load2showRewardAd(int iLocId, Activity activity, IRewardAdCallBack callBack) {
        // Delegates with withLoading set to false.
        return load2showRewardAd(iLocId, activity, false, callBack);
    }

    @Override
    public boolean load2showRewardAd(int rewardId, Activity activity, boolean withLoading, IRewardAdCallBack callBack) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            return ClientAdController.check2showRewardAd(rewardId, activity, withLoading, callBack);
        }
        return false;
    }

    @Override
    public boolean load2showRewardAd(int iLocId, Activity activity, IRewardAdCallBack iRewardAdCallBack, IRewardLoadingCallBack iRewardLoadingCallBack) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            // Passes withLoading as false and adds the loading callback as an extra argument.
            return ClientAdController.check2showRewardAd(iLocId, activity, false, iRewardAdCallBack, iRewardLoadingCallBack);
        }
        return false;
    }

    @Override
    public boolean showRewardAd(int rewardId, Activity activity, IRewardAdCallBack callBack) {
        // Unlike the load2show variants, this path does not check the main thread.
        if (hasRealizedAdClass()) {
            return ClientAdController.showRewardAd(rewardId, activity, callBack);
        }

        return false;
    }

    @Override
    public void handleStart(int iLocId, ViewGroup extraView) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            ClientAdController.handleStart(iLocId, extraView);
        }
    }

    @Override
    public void handleStop(int iLocId, ViewGroup extraView) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            ClientAdController.handleStop(iLocId, extraView);
        }
    }

    @Override
    public void removeAd(int iLocId, ViewGroup extraAdView) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            ClientAdController.removeAd(iLocId, extraAdView);
        }
    }

    @Override
    public void addLifecycleListener(int iLocId, @NonNull IAdLifecycle listener) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            ClientAdController.addLifecycleListener(iLocId, listener);
        }
    }

    @Override
    public void removeLifecycleListener(int iLocId, @NonNull IAdLifecycle listener) {
        OnlyOneController.assertMainThread();
        if (hasRealizedAdClass()) {
            ClientAdController.removeLifecycleListener(iLocId, listener);
        }
    }

    @Override
    public void setPaidUser(boolean paidUser) {
        if (hasRealizedAdClass()) {
            ClientAdController.setPaidUser(paidUser);
        }
    }


    @Override
    public void setNeedAvoidRewardTime(int id, boolean run) {
        if (hasRealizedAdClass()) {
            ClientAdController.setNeedAvoidRewardTime(id, run);
        }
    }

    @Override
    public void destroy() {
        OnlyOneController.assertMainThread();
        // Releases only the client controller; core ads are torn down separately through
        // destroyCoreAd.
        if (hasRealizedAdClass()) {
            ClientAdController.destroy();
        }
    }

    @Override
    public void destroyCoreAd() {
        // These four forwarders skip the local probes and do nothing when BaseApisManager has no
        // ICoreApis; if the object returned is a CoreApisImpl, it runs its own CoreAdController
        // probe before each call.
        ICoreApis coreApis = BaseApisManager.getBaseApisManager().getCoreApis();
        if (coreApis != null) {
            // No main-thread check here, unlike destroy.
            coreApis.destroyAd();
        }
    }

    @Override
    public void startCoreAd(Context context, Application application) {
        ICoreApis coreApis = BaseApisManager.getBaseApisManager().getCoreApis();
        if (coreApis != null) {
            coreApis.startAd(context, application);
        }
    }

    @Override
    public void showLoadingViewForFb(Context activity, long delay) {
        ICoreApis coreApis = BaseApisManager.getBaseApisManager().getCoreApis();
        if (coreApis != null) {
            coreApis.showLoadingViewForFb(activity, delay);
        }
    }

    @Override
    public void showLoadingViewForAdmob(Context activity, long delay) {
        ICoreApis coreApis = BaseApisManager.getBaseApisManager().getCoreApis();
        if (coreApis != null) {
            coreApis.showLoadingViewForAdmob(activity, delay);
        }
    }


    @Override
    public boolean proxyActivity(Activity activity, boolean needMainThread) {
        // proxyActivity calls CoreAdController directly, guarded by this class's own
        // CoreAdController probe rather than going through ICoreApis.
        if (hasCoreAdClass()) {
            return CoreAdController.proxyActivity(activity, needMainThread);
        }

        return false;
    }

    @Override
    public boolean proxyActivity(FragmentActivity activity, boolean needMainThread) {
        if (hasCoreAdClass()) {
            return CoreAdController.proxyActivity(activity, needMainThread);
        }

        return false;
    }

    @Override
    public long getJsShowTime() {
        if (hasCoreAdClass()) {
            // Returns 0 when CoreAdController is absent.
            return CoreAdController.getJSShowTime();
        }

        return 0;
    }

    /**
     * Loads CoreAdController by name and creates a throwaway instance; success caches true. A
     * missing class is ignored quietly, access or instantiation errors print a stack trace and
     * cache false, and any other exception escapes without caching, so the next call probes again.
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

    /**
     * Same probe for ClientAdController with its own cache field; the two results are independent,
     * so either library may be present without the other.
     */
    private boolean hasRealizedAdClass() {
        if (sHasRealizedClass != null) {
            return sHasRealizedClass;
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
        sHasRealizedClass = HasClazz;
        return HasClazz;
    }
}
