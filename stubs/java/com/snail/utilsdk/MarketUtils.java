package com.snail.utilsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the snail utility SDK's store helper: opens the url with ACTION_VIEW, in the store app when asked. */
public class MarketUtils {
    public static boolean gotoGoogleMarket(Context context, String url, boolean inStoreApp) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (inStoreApp)
            intent.setPackage("com.android.vending");
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
