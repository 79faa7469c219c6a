/*
 * Implements IABApis with no behaviour: no data ever needs an update, requests and observer
 * registrations are ignored, and every lookup returns null, so callers get null beans.
 */
package com.st.basesdk.impls;

import com.st.basesdk.ab.ABListener;
import com.st.basesdk.apis.IABApis;

public class ABDefaultImpl implements IABApis {

    @Override
    public boolean needUpataData(int type, long lastUpdataTime) {
        return false;
    }

    @Override
    public void postRequest(int type) {

    }

    @Override
    public Object getABDataBean(int type) {
        return null;
    }

    @Override
    public void registerObserver(int type, ABListener.IABTestManagerListener listener, boolean currentDate) {

    }

    /**
     * Returns false because registerObserver never stores anything that could be removed.
     */
    @Override
    public boolean unRegisterObserver(int type) {
        return false;
    }

    @Override
    public <T> T getDataBeanByServerId(int channelId, int serverId, Class<T> t) {
        return null;
    }

    @Override
    public <T> T getDataBeanByServerId(int serverId, Class<T> t) {
        return null;
    }
}
