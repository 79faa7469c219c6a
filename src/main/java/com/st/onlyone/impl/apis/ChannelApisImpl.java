/*
 * Answers the channel API from BuyUserManager's stored attribution, reading the preferences on
 * every call, so BuyUserManager.init must have run first.
 */
package com.st.onlyone.impl.apis;

import com.st.basesdk.apis.IChannelApis;
import com.st.channeltrack.BuyUserManager;

public class ChannelApisImpl implements IChannelApis {
    public static IChannelApis create() {
        return new ChannelApisImpl();
    }

    @Override
    public String getAdgroupAdgroupID() {
        return BuyUserManager.getAdgroupAdgroupID();
    }

    @Override
    public String getAdsetAdsetID() {
        return BuyUserManager.getAdsetAdsetID();
    }

    @Override
    public String getMediaSource() {
        return BuyUserManager.getMediaSource();
    }

    @Override
    public String getMediaCampaign() {
        return BuyUserManager.getMediaCampaign();
    }

    @Override
    public String getChannalId() {
        // The channel id is the media source, so this and getMediaSource return the same stored
        // value.
        return BuyUserManager.getMediaSource();
    }
}
