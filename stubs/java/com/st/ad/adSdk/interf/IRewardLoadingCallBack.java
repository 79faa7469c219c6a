package com.st.ad.adSdk.interf;

/** Stand-in for the ad SDK's reward-loading callback type. */
public interface IRewardLoadingCallBack {
}
