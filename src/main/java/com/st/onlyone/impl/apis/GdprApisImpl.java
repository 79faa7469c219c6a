package com.st.onlyone.impl.apis;

import com.st.basesdk.IMopubInitilizationListener;
import com.st.basesdk.apis.IGdprApis;

public class GdprApisImpl implements IGdprApis {
    public static IGdprApis create() {
        return new GdprApisImpl();
    }

    /** No MoPub network here, so nobody waits for it to start. */
    @Override
    public IMopubInitilizationListener getMopubInitilizationListene() {
        return null;
    }
}
