package com.st.basesdk.ab;

public class ABListener {
    /** Told when the AB data of a server id arrives; isCache: it was read from the local store. */
    public interface IABTestManagerListener {
        void onGetSuccess(int id, boolean isCache);
    }
}
