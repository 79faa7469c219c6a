package com.st.channeltrack;

import android.app.Application;
import android.content.Context;

/** Front of the user-acquisition tracking: the referrer receiver reports to the adapter set here. */
public class ChannelController {
    /** Nothing more to start: GaReferReceiver tracks the install when the referrer arrives. */
    public static void init(Application application, Context context) {
    }

    public static void setChannelAdapter(IChannelAdapter channelAdapter) {
        GaReferReceiver.setChannelAdapter(channelAdapter);
    }
}
