package com.st.onlyone.impl.apis;

import com.st.ablibrary.ABTestManager;
import com.st.basesdk.ab.ABListener;
import com.st.basesdk.apis.IABApis;

public class ABApisImpl implements IABApis {
    public static IABApis create() {
        return new ABApisImpl();
    }

    @Override
    public boolean needUpataData(int type, long lastUpdataTime) {
        return ABTestManager.getInstance().needUpataData(type, lastUpdataTime);
    }

    @Override
    public void postRequest(int type) {
        ABTestManager.getInstance().postRequest(type);
    }

    @Override
    public Object getABDataBean(int type) {
        return ABTestManager.getInstance().getABData(type);
    }

    @Override
    public void registerObserver(int type, ABListener.IABTestManagerListener listener, boolean currentDate) {
        ABTestManager.getInstance().registerObserver(type, listener, currentDate);
    }

    @Override
    public boolean unRegisterObserver(int type) {
        return ABTestManager.getInstance().unRegisterObserver(type);
    }

    @Override
    public <T> T getDataBeanByServerId(int channelId, int serverId, Class<T> t) {
        return ABTestManager.getInstance().getDataBeanByServerId(channelId, serverId, t);
    }

    @Override
    public <T> T getDataBeanByServerId(int serverId, Class<T> t) {
        return ABTestManager.getInstance().getDataBeanByServerId(serverId, t);
    }
}
