/*
 * Declares the AB-test calls offered to the base SDKs: a staleness check, requests, observer
 * registration, and reading an id's data as a bean.
 */
package com.st.basesdk.apis;

import com.st.basesdk.ab.ABListener;

public interface IABApis {
    boolean needUpataData(int type, long lastUpdataTime);

    void postRequest(int type);

    Object getABDataBean(int type);

    void registerObserver(int type, ABListener.IABTestManagerListener listener, boolean currentDate);

    boolean unRegisterObserver(int type);

    <T> T getDataBeanByServerId(int channelId, int serverId, Class<T> t);

    <T> T getDataBeanByServerId(int serverId, Class<T> t);
}
