/*
 * Tracks one "buy_active" event with the install referrer attached, through the statistics SDK's
 * shared instance.
 */
package com.st.channeltrack;

import android.content.Context;

import com.snail.statics.SnailStaticsAPI;

/** Statistics events of the install attribution. */
class StatisticsHelper {
    static void buyActiveEvent(Context context, String referrer) {
        SnailStaticsAPI.sharedInstance().trackEvent512("buy_active").put("referrer", referrer).commit();
    }
}
