/*
 * Starts the app under Robolectric and checks the Android side: MainApp's startup wiring, the
 * launcher hosting GameApp over the SDK object, routing of system-dialog-close broadcasts to a
 * helper, and teardown on destroy. No GL thread runs, so work posted to the game thread is
 * executed by hand through runGameThread. ShadowLog captures the log lines that some checks
 * search.
 */
package com.pribenia.diamondpuzzle;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.pribenia.helper.GameHelperInterface;
import com.snail.statics.SnailStaticsAPI;
import com.snail.utilsdk.FileUtils;
import com.snail.utilsdk.StringUtils;
import com.snail.utilsdk.SystemUtils;
import com.st.ablibrary.NtpTimeManager;
import com.st.basesdk.BaseApisManager;
import com.st.onlyone.OnlyOneController;
import com.st.onlyone.impl.inner.ABImpl;
import com.st.onlyone.impl.apis.ChannelApisImpl;
import com.st.onlyone.impl.apis.CoreApisImpl;
import com.st.onlyone.impl.apis.NptimeApisImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Android start: MainApp and AndroidLauncher hosted by Robolectric, with the device's GL check
 * standing in (the game's own jobs run on the desktop start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidStartTest {
    /**
     * Held so tearDown can destroy an activity a test left running. A test that destroys it itself
     * sets this to null.
     */
    private ActivityController<AndroidLauncher> controller;

    /**
     * Records onHomeKeyDown calls and destroy so tests can see what the SDK forwarded; the other
     * callbacks are ignored.
     */
    static class Helper implements GameHelperInterface {
        int homeKeys = 0;
        boolean destroyed = false;

        public void onVideoFinish(int pointId, boolean isSuccess) {
        }

        public void onABDataUpdate(int serverId) {
        }

        public void onHomeKeyDown() {
            homeKeys++;
        }

        public void destroy() {
            destroyed = true;
        }
    }

    AndroidLauncher launch() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        return controller.get();
    }

    static SnailGameSdk sdk() {
        // The listener of the launcher's Gdx.app is the GameApp, whose m_sdk field holds the SDK
        // object.
        return (SnailGameSdk) ((GameApp) Gdx.app.getApplicationListener()).m_sdk;
    }

    /** Runs what the SDK posted to the game thread (no GL thread runs under Robolectric). */
    static void runGameThread(AndroidLauncher launcher) {
        // toArray takes a snapshot of the queue, the runnables run in order, and then the queue is
        // emptied.
        for (Runnable runnable : launcher.getRunnables().toArray(Runnable.class))
            runnable.run();
        launcher.getRunnables().clear();
    }

    static boolean logged(String tag, String text) {
        // Substring match against messages captured for the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text))
                return true;
        return false;
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.destroy();
    }

    @Test
    public void mainAppStartsStatisticsAndTheSdkChain() throws InterruptedException {
        // Robolectric creates the manifest's application class, so MainApp's startup has already
        // run when the test begins.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        assertNotNull(SnailStaticsAPI.sharedInstance());
        BaseApisManager apis = BaseApisManager.getBaseApisManager();
        assertTrue(apis.getABApis() instanceof ABImpl);
        assertTrue(apis.getChannelApis() instanceof ChannelApisImpl);
        assertTrue(apis.getNtpTimeApis() instanceof NptimeApisImpl);
        assertTrue(apis.getCoreApis() instanceof CoreApisImpl);
        assertTrue(NtpTimeManager.getInstance().getFirstStartSystemTime() > 0);
        assertTrue(logged("DaemonAPI", "keep-alive not started for " + app.getPackageName()));
        assertTrue(logged("ErrorController", "crash report"));

        String androidId = SystemUtils.getCompatAndroidId(app);
        assertFalse(androidId == null || androidId.isEmpty());
        String idFile = OnlyOneController.getCachDir(app) + File.separator + StringUtils.hashKey("com.androidid.flag");
        // The advertising id and the id file appear asynchronously. This polls up to 100 times,
        // sleeping 20 ms and draining the main looper each round, about 2 s at most, before the
        // final asserts.
        for (int i = 0; i < 100 && (SystemUtils.getGaId(app) == null || FileUtils.readFileToString(idFile) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(SystemUtils.getGaId(app));
        assertEquals(androidId, FileUtils.readFileToString(idFile));
    }

    @Test
    public void launcherRunsTheGameOverTheSdkWithTheBannerLayer() {
        AndroidLauncher launcher = launch();
        assertTrue(Gdx.app.getApplicationListener() instanceof GameApp);
        assertNotNull(sdk());
        assertTrue(launcher.bottomAdView instanceof FrameLayout);
        assertEquals(R.id.ad_container, launcher.bottomAdView.getId());
        assertTrue(sdk().isAllowGDPR());
        // Back must not finish the activity.
        launcher.onBackPressed();
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void homeKeyReachesTheHelperOnTheNextResumeForItsTwoReasons() {
        AndroidLauncher launcher = launch();
        Helper helper = new Helper();
        sdk().setHelper(helper);
        String[] reasons = {"homekey", "recentapps", "dream"};
        boolean[] reaches = {true, true, false};
        // For each reason the broadcast alone, even after the game thread runs, leaves the count
        // unchanged. Only the next pause and resume delivers it: "homekey" and "recentapps" add
        // one each and "dream" adds none. before is read each round, so the totals go 1, 2, 2.
        for (int i = 0; i < reasons.length; i++) {
            int before = helper.homeKeys;
            launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reasons[i]));
            shadowOf(Looper.getMainLooper()).idle();
            runGameThread(launcher);
            assertEquals(before, helper.homeKeys);
            controller.pause().resume();
            runGameThread(launcher);
            assertEquals(reasons[i], before + (reaches[i] ? 1 : 0), helper.homeKeys);
        }
    }

    @Test
    public void destroyUnregistersTheReceiverAndTearsTheSdkDown() {
        AndroidLauncher launcher = launch();
        Helper helper = new Helper();
        sdk().setHelper(helper);
        // Counts registered receivers before destroy. Afterwards there is exactly one fewer,
        // helper.destroy has run, and a later homekey broadcast changes nothing. controller is
        // cleared so tearDown does not destroy it twice.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        controller.pause().stop().destroy();
        controller = null;
        assertTrue(helper.destroyed);
        assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, helper.homeKeys);
    }
}
