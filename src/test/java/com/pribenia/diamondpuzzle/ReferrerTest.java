/*
 * Sends install referrer broadcasts to the app's own package under Robolectric, idling the main
 * looper so the receiver finishes before any check. tier() reads BuyUserManager's four flags, and
 * the tests compare the result with the stored media source, campaign and logged events. One test
 * resolves the manifest receiver for the action. Another clears the buy_user preferences before
 * each case so every referrer is judged from a fresh state. The last test sends referrers in
 * sequence to show which tiers replace the stored one.
 */
package com.pribenia.diamondpuzzle;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.st.channeltrack.BuyUserManager;
import com.st.channeltrack.GaReferReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import static com.pribenia.diamondpuzzle.AndroidStartTest.logged;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The install referrer sorts a new user into a tier, keeps it, and tells statistics and AB. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    private void referrer(String referrer) {
        // The intent is limited to the app's package. A null referrer sends the broadcast with no
        // referrer extra at all.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        if (referrer != null)
            intent.putExtra("referrer", referrer);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String tier() {
        // Joins the digit of each set flag, so a user with only the second flag set gives "2", and
        // a user with none set gives an empty string.
        return (BuyUserManager.isBuyUser() ? "1" : "") + (BuyUserManager.isSecondBuyUser() ? "2" : "")
                + (BuyUserManager.isThirdBuyUser() ? "3" : "") + (BuyUserManager.isFourthBuyUser() ? "4" : "");
    }

    @Test
    public void referrerReachesTheManifestReceiverAndTellsStatisticsAndAb() {
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()), 0);
        // The first receiver found for the referrer action is GaReferReceiver, as declared in the
        // manifest.
        assertEquals(GaReferReceiver.class.getName(), receivers.get(0).activityInfo.name);
        referrer("utm_source=ga_s2s&utm_campaign=spring");
        assertEquals("1", tier());
        assertEquals("ga_s2s", BuyUserManager.getMediaSource());
        assertEquals("spring", BuyUserManager.getMediaCampaign());
        assertTrue(logged("SnailStatics", "buy_active {referrer=ga:utm_source=ga_s2s&utm_campaign=spring}"));
        assertTrue(logged("AnalyticsReceiver", "referrer utm_source=ga_s2s"));
        // Idling five seconds of looper time lets the delayed alive event log the source and
        // campaign.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(logged("SnailStatics", "alive {media_source=ga_s2s, campaign=spring, adset=, adgroup=}"));

        // a bought user is final
        referrer("utm_source=self_buy_fb");
        // A later self_buy_fb referrer leaves the stored source unchanged.
        assertEquals("ga_s2s", BuyUserManager.getMediaSource());
    }

    @Test
    public void eachKindOfReferrerGetsItsTier() {
        String[][] cases = {
                {"utm_source=self_buy_fb&utm_campaign=c2", "2", "self_buy_fb"},
                {"gclid=abc&utm_source=google-play", "2", "googleads"},
                {"utm_source=google-play", "2", "organic"},
                {"utm_source=(not%20set)", "2", "unknown"},
                {"pid=appia_int", "2", "af_free"},
                {"af_sub=1", "2", "other"},
                {null, "2", "null"},
                {"utm_source=self_organic_x", "3", "self_organic_x"},
                {"utm_source=somewhere", "3", "somewhere"},
                {"utm_source==x", "4", ""},
        };
        for (String[] c : cases) {
            // Clearing the buy_user preferences before each case means a tier stored by one case
            // does not carry over to the next.
            app.getSharedPreferences("buy_user", 0).edit().clear().commit();
            referrer(c[0]);
            // The referrer is the failure message, so a failing assertion names its case; the null
            // case prints as null.
            assertEquals(c[0], c[1], tier());
            assertEquals(c[0], c[2], BuyUserManager.getMediaSource());
        }
    }

    @Test
    public void aStrongerTierReplacesAWeakerOneButNotTheOtherWayRound() {
        // A tier 3 source is replaced by self_buy_fb, a later tier 3 source does not replace it,
        // and a gclid referrer does, storing googleads.
        referrer("utm_source=somewhere");
        assertEquals("3", tier());
        referrer("utm_source=self_buy_fb");
        assertEquals("self_buy_fb", BuyUserManager.getMediaSource());
        referrer("utm_source=elsewhere");
        assertEquals("self_buy_fb", BuyUserManager.getMediaSource());
        referrer("gclid=xyz");
        assertEquals("googleads", BuyUserManager.getMediaSource());
    }
}
