/*
 * Implements IADApis by returning the given context unchanged and ignoring the channel string.
 */
package com.st.basesdk.impls;

import android.content.Context;

import com.st.basesdk.apis.IADApis;

public class ADDefaultImpl implements IADApis {


    @Override
    public Context create(Context context,String channelA) {
        return context;
    }
}
