package com.st.ad.adSdk.viewLifecycle;

/** Stand-in for the ad SDK's reward callback type. */
public interface IRewardAdCallBack {
}
