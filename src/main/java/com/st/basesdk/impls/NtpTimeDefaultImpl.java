/*
 * Implements INtpTimeApis using only the device clock: time comes from System.currentTimeMillis,
 * initialisation is always reported false, and retries do nothing.
 */
package com.st.basesdk.impls;

import com.st.basesdk.apis.INtpTimeApis;

public class NtpTimeDefaultImpl implements INtpTimeApis {


    @Override
    public long getCurrentNtpTime() {
        return System.currentTimeMillis();
    }

    @Override
    public boolean hasInitTime() {
        return false;
    }

    @Override
    public void retryRequestTimeIfNeed() {

    }
}
