/*
 * Runs SnailGameSdk under Robolectric against the stubbed SDKs. setUp launches AndroidLauncher,
 * takes the sdk from AndroidStartTest.sdk() and clears the log. Most checks then read what the
 * stubs wrote to the log, through logged(tag, text), or the intents the shadow activity recorded.
 * The leaderboard tests read the scores the leaderboard stub kept in preferences. tearDown
 * destroys the activity and clears the "testmode" property that the consent test sets.
 */
package com.pribenia.diamondpuzzle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static com.pribenia.diamondpuzzle.AndroidStartTest.logged;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The calls the game makes on Android, through SnailGameSdk and GooglePlaySdk. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class SnailGameSdkTest {
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    private SnailGameSdk sdk;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        sdk = AndroidStartTest.sdk();
        // Cleared after the launch so the launch's own log lines cannot satisfy the checks.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // The consent test turns this switch on; clearing it keeps it from reaching later tests.
        System.clearProperty("testmode");
    }

    @Test
    public void eventsReachStatisticsWithTheirKeysAndValues() {
        sdk.logEvent("button1");
        Map<String, Object> extras = new HashMap<>();
        extras.put("game_time", 42);
        // Type 513 because the flag is true; 120 and 7 become eb_key1 and eb_key2, then the extras
        // follow, as the log line below shows.
        sdk.logEvent("time1", true, 120, 7, extras);
        // With the flag false the type is 512, and the null value and null extras leave only
        // eb_key1.
        sdk.logEvent("page2_1", false, 1, null, null);
        // Delayed by 500 ms, so it is absent until the main looper is idled past that delay.
        sdk.logEvent("later", 500);
        assertTrue(logged("SnailStatics", "512 button1 {}"));
        assertTrue(logged("SnailStatics", "513 time1 {eb_key1=120, eb_key2=7, game_time=42}"));
        assertTrue(logged("SnailStatics", "512 page2_1 {eb_key1=1}"));
        assertFalse(logged("SnailStatics", "later"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(logged("SnailStatics", "512 later"));
    }

    @Test
    public void bannerIsAskedForOnceIntoItsContainerAndRemovedFromIt() {
        String container = "into view " + R.id.ad_container;
        assertFalse(sdk.isAlreadyShowBanner(1));
        sdk.showBanner(1);
        sdk.showBanner(1);
        assertTrue(sdk.isAlreadyShowBanner(1));
        // Only one log line names the container, so the second showBanner asked for nothing.
        assertEquals(1, ShadowLog.getLogsForTag("ClientAdController").stream().filter(l -> l.msg.contains(container)).count());
        sdk.hideBanner(1);
        assertTrue(logged("ClientAdController", "removeAd 1 from view " + R.id.ad_container));
    }

    @Test
    public void cardAndVideoAdsAreAnsweredAsNoFill() {
        sdk.loadCardAd(4, 2);
        sdk.showCardAd(2, 1);
        sdk.showCardAd(3, 2);
        // Every ad here answers no fill, so there is no cache and loadVideoAd gives false.
        assertFalse(sdk.hasCardAdCache(4));
        assertFalse(sdk.loadVideoAd(5, 10));
        assertTrue(logged("ClientAdController", "loadAd 4: no fill"));
        assertTrue(logged("ClientAdController", "load2showAd 2: no fill"));
        assertTrue(logged("ClientAdController", "load2showAd 3: no fill"));
        assertTrue(logged("ClientAdController", "loadRewardAd 5: no fill"));
        // An array cell so the callback can store its answer.
        Boolean[] cached = {null};
        sdk.checkVideoAdCache(5, result -> cached[0] = result);
        assertNull(cached[0]); // answered on the game thread
        // Runs the queued game-thread work, which delivers the answer.
        AndroidStartTest.runGameThread(launcher);
        assertEquals(Boolean.FALSE, cached[0]);
    }

    @Test
    public void consentPrivacyStoreOptionsAndInstallTime() throws PackageManager.NameNotFoundException {
        assertTrue(sdk.isAllowGDPR());
        // After the launch consent is on; clearing the "gdpr" preferences turns it off.
        launcher.getSharedPreferences("gdpr", Context.MODE_PRIVATE).edit().clear().commit();
        assertFalse(sdk.isAllowGDPR()); // no policy shown: the game's ads stay off
        sdk.showPrivacyCenter();
        assertTrue(logged("GDPRManager", "privacy center"));
        sdk.openStoreLink();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.pribenia.diamondpuzzle", store.getDataString());
        // With the property unset, each of these options gives back the default it was asked with.
        assertFalse(sdk.hasOption("testmode", false));
        assertTrue(sdk.hasOption("other", true));
        assertEquals(launcher.getPackageManager().getPackageInfo(launcher.getPackageName(), 0).firstInstallTime,
                sdk.getAppFirstInstallTime());
        // Set, then the launcher is rebuilt, so a fresh sdk finds testmode on.
        System.setProperty("testmode", "true");
        controller.destroy();
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        assertTrue(AndroidStartTest.sdk().hasOption("testmode", false));
    }

    /**
     * The best score the leaderboard stub kept for account player1 under the leaderboard id, or -1
     * when none was submitted.
     */
    private long kept() {
        return launcher.getSharedPreferences("gms_leaderboards", Context.MODE_PRIVATE)
                .getLong(launcher.getString(R.string.gp_leaderboard_id) + "/player1", -1);
    }

    @Test
    public void leaderboardSignsInFirstThenSubmitsTheHeldBackScoreAndOpens() {
        // The third argument, 120, is the score later found on the leaderboard.
        sdk.finishTheRound(30, 5, 120, 60);
        assertEquals(-1, kept()); // nobody signed in: held back
        sdk.showLeaderboard();
        Intent signIn = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.getAction());
        // The sign-in result names player1; the sdk then submits the held-back 120 and opens the
        // board.
        shadowOf(launcher).receiveResult(signIn, android.app.Activity.RESULT_OK, new Intent().putExtra("account", "player1"));
        assertEquals(120, kept());
        Intent board = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(LeaderboardsClient.ACTION_VIEW_LEADERBOARD, board.getAction());

        // Now signed in, the score is submitted at once; 150 beats 120, so it replaces it.
        sdk.finishTheRound(40, 6, 150, 70);
        assertEquals(150, kept());
        // No sign-in screen this time: the board opens directly.
        sdk.showLeaderboard();
        assertEquals(LeaderboardsClient.ACTION_VIEW_LEADERBOARD, shadowOf(launcher).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cancelledSignInKeepsNobodySignedIn() {
        sdk.showLeaderboard();
        Intent signIn = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // Cancelled with no data, so no account is saved and no board is opened.
        shadowOf(launcher).receiveResult(signIn, android.app.Activity.RESULT_CANCELED, null);
        assertNull(GoogleSignIn.getLastSignedInAccount(launcher));
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
    }
}
