/*
 * Declares setGrand, which takes a context and a flag, and a nullable Boolean GDPR status.
 */
package com.st.basesdk.apis;

import android.content.Context;

public interface IRealizedApis {
    void setGrand(Context context, boolean isGrand);

    Boolean isGDPR();
}
