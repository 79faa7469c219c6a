/*
 * Exposes the A/B test library through a lazily created process-wide singleton, forwarding each
 * call unchanged to ABTestManager.getInstance(). It does no checking of its own, so ids, listeners
 * and defaults mean whatever ABTestManager makes of them, and unlike the ad bridges it has no
 * presence probe, so the A/B library must be on the classpath. The one instance serves both the
 * IAB and IABApis interfaces.
 */
package com.st.onlyone.impl.inner;

import android.app.Activity;

import com.st.ablibrary.ABTestManager;
import com.st.ablibrary.message.MessageController;
import com.st.basesdk.ab.ABListener;
import com.st.basesdk.apis.IABApis;
import com.st.onlyone.interf.IAB;

public class ABImpl implements IAB, IABApis {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ABImpl instance;

    private ABImpl() {}

    /**
     * Checks once outside the lock for the fast path and again inside it, so two threads racing on
     * the first call still create only one instance.
     */
    public static IAB getInstance() {
        if (instance == null) {
            synchronized (ABImpl.class) {
                if (instance == null) {
                    instance = new ABImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public <T> T getDataBeanByServerId(int beanId, Class<T> clazz) {
        return ABTestManager.getInstance().getDataBeanByServerId(beanId, clazz);
    }

    @Override
    public <T> T getDataBeanByServerId(int beanId, int defaultData, Class<T> clazz) {
        return ABTestManager.getInstance().getDataBeanByServerId(beanId, defaultData, clazz);
    }

    @Override
    public void postRequest(int beanId) {
        ABTestManager.getInstance().postRequest(beanId);
    }

    @Override
    public Object getABDataBean(int beanId) {
        return ABTestManager.getInstance().getABData(beanId);
    }

    @Override
    public void registerObserver(int beanId, ABListener.IABTestManagerListener listener, boolean isNeedLocalData) {
        ABTestManager.getInstance().registerObserver(beanId, listener, isNeedLocalData);
    }

    @Override
    public boolean unRegisterObserver(int beanId) {
        return ABTestManager.getInstance().unRegisterObserver(beanId);
    }

    @Override
    public boolean needUpataData(int beanId, long refreshTime) {
        return ABTestManager.getInstance().needUpataData(beanId, refreshTime);
    }

    @Override
    public void setABTest(boolean isABTest) {
        ABTestManager.getInstance().setTest(isABTest);
    }

    @Override
    public void addABTimeListener(ABTestManager.IABTimeListener iabTimeListener) {
        ABTestManager.getInstance().addABTimeListener(iabTimeListener);
    }

    @Override
    public void removeABTimeListener(ABTestManager.IABTimeListener iabTimeListener) {
        ABTestManager.getInstance().removeABTimeListener(iabTimeListener);
    }

    @Override
    public boolean showLeadDialog(Activity activity, ABTestManager.IABInterceptListener iabInterceptListener) {
        // Calls the static ABTestManager.showLeadDialog rather than a method on the manager
        // instance.
        return ABTestManager.showLeadDialog(activity, iabInterceptListener);
    }

    @Override
    public void addPushListener(MessageController.IPushListener pushListener) {
        ABTestManager.getInstance().addPushListener(pushListener);
    }

    @Override
    public void removePushListener(MessageController.IPushListener pushListener) {
        ABTestManager.getInstance().removePushListener(pushListener);
    }
}
