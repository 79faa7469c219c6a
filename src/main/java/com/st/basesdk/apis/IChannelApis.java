/*
 * Declares string getters for the install's attribution values.
 */
package com.st.basesdk.apis;

public interface IChannelApis {
    String getAdgroupAdgroupID();

    String getAdsetAdsetID();

    String getMediaSource();

    String getMediaCampaign();

    String getChannalId();
}
