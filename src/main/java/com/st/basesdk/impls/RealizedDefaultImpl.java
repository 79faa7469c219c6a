/*
 * Implements IRealizedApis with a setter that ignores its input and a GDPR query returning a null
 * Boolean, which throws NullPointerException if unboxed unchecked.
 */
package com.st.basesdk.impls;

import android.content.Context;

import com.st.basesdk.apis.IRealizedApis;

public class RealizedDefaultImpl implements IRealizedApis {

    @Override
    public void setGrand(Context context, boolean isgrand) {

    }

    @Override
    public Boolean isGDPR() {
        return null;
    }
}
