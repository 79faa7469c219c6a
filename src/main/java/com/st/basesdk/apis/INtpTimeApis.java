/*
 * Declares calls for the current time, whether a time is set, and a retry.
 */
package com.st.basesdk.apis;

public interface INtpTimeApis {
    long getCurrentNtpTime();

    boolean hasInitTime();

    void retryRequestTimeIfNeed();
}
