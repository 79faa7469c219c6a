/*
 * Implements IChannelApis by reporting every channel attribute as an empty string, so each result
 * is non-null but carries no data.
 */
package com.st.basesdk.impls;

import com.st.basesdk.apis.IChannelApis;

public class ChannelDefalutImpl  implements IChannelApis{
    @Override
    public String getAdgroupAdgroupID() {
        return "";
    }

    @Override
    public String getAdsetAdsetID() {
        return "";
    }

    @Override
    public String getMediaSource() {
        return "";
    }

    @Override
    public String getMediaCampaign() {
        return "";
    }

    @Override
    public String getChannalId() {
        return "";
    }
}
