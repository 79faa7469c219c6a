package com.st.channeltrack;

/** Told when the install attribution changes, and again once its data has settled. */
public interface IChannelAdapter {
    void onChannelChange();

    void onChannelDataChange();
}
