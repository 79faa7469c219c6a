package com.st.onlyone.impl.apis;

import com.st.basesdk.apis.IABApis;
import com.st.onlyone.impl.inner.ABImpl;

/** The AB API for the base SDKs: the same delegation to ABTestManager as ABImpl. */
public class ABApisImpl {
    public static IABApis create() {
        return (IABApis) ABImpl.getInstance();
    }
}
