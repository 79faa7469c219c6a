/*
 * Forwards channel-tracking callbacks to the statistics and AB-test SDKs. A channel change
 * re-registers the buy-user attribution values as statistics super properties. A data change
 * re-requests AB data and reports activity to statistics.
 */
package com.st.onlyone.impl;

import com.snail.statics.SnailStaticsAPI;
import com.st.ablibrary.ABTestManager;
import com.st.channeltrack.BuyUserManager;
import com.st.channeltrack.IChannelAdapter;

/**
 * @Description : 更新渠道信息到数据统计
 */

public class ChannelAdapterImpl implements IChannelAdapter {
    @Override
    public void onChannelChange() {
        // All four attribution properties are re-registered with the latest values on every
        // channel change.
        SnailStaticsAPI.sharedInstance().registerSuperProperty("media_source", BuyUserManager.getMediaSource());
        SnailStaticsAPI.sharedInstance().registerSuperProperty("campaign", BuyUserManager.getMediaCampaign());
        SnailStaticsAPI.sharedInstance().registerSuperProperty("adset", BuyUserManager.getAdsetAdsetID());
        SnailStaticsAPI.sharedInstance().registerSuperProperty("adgroup", BuyUserManager.getAdgroupAdgroupID());
    }

    @Override
    public void onChannelDataChange() {

        //AB 刷新一下数据
        ABTestManager.getInstance().postRequest();
        //数据统计
        try {
            SnailStaticsAPI.sharedInstance().getConfig().activeAlive().alive();
        } catch (Exception e) {
            //数据统计未初始化时忽略
        }
    }
}
