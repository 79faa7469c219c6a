package com.st.ad.adSdk.interf;

/** Stand-in for the ad SDK's lifecycle callback type. */
public interface IAdLifecycle {
}
