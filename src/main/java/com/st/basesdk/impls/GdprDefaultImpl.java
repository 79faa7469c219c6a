/*
 * Implements IGdprApis with no initialization listener; the getter always returns null.
 */
package com.st.basesdk.impls;

import com.st.basesdk.IMopubInitilizationListener;
import com.st.basesdk.apis.IGdprApis;

public class GdprDefaultImpl implements IGdprApis {

    @Override
    public IMopubInitilizationListener getMopubInitilizationListene() {
        return null;
    }
}
