/*
 * Runs under Robolectric to check the AB-driven message features: the notification for server id
 * 201 and the update dialog for id 202. serve writes a JSON file into the temporary folder named
 * by the ab.server.dir property and asks ABTestManager to fetch that id. It then idles the main
 * looper, so the fetched data is handled before any assertion. Results are read from the shadow
 * notification manager, started activities, the latest dialog, and log lines checked with
 * AndroidStartTest.logged. The folder is shared by all tests in the class, so each serve call
 * overwrites the file an earlier one wrote.
 */
package com.pribenia.diamondpuzzle;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.st.ablibrary.ABTestManager;
import com.st.ablibrary.message.MessageDialog;
import com.st.onlyone.OnlyOneController;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.pribenia.diamondpuzzle.AndroidStartTest.logged;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message features on AB data: the notification (server id 201 in configure.json) and the
 * update dialog (202), served by the AB server stand-in from a folder of JSON files.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private static Path s_server;
    private Application app;
    private NotificationManager notifications;

    @BeforeClass
    public static void server() throws IOException {
        // Created once for the class, and its path is published as a system property before any
        // request is made.
        s_server = Files.createTempDirectory("ab-server");
        System.setProperty("ab.server.dir", s_server.toString());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing the log means each logged check only sees lines written during this test.
        ShadowLog.clear();
    }

    /** The AB server gets new data for the id, and the app fetches it. */
    private void serve(int id, String json) throws IOException {
        // The file is named by server id, so serving id 201 writes 201.json.
        Files.writeString(s_server.resolve(id + ".json"), json);
        ABTestManager.getInstance().postRequest(id);
        // Idling runs the queued main-thread work, including the handling of the fetched data.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds notification data with the push switch on. Any extra text is spliced in right before
     * the closing brace, so it must start with a comma, as in ",\"install_time_long\":48".
     */
    private static String notification(int style, int position, String hours, String extra) {
        return "{\"push_switch\":1,\"show_style\":" + style + ",\"push_position\":" + position + ",\"show_hours\":\"" + hours
                + "\",\"ga_url\":\"https://play.google.com/store/apps/details?id=com.example.game\",\"app_title\":\"Play\","
                + "\"app_subtitle\":\"Now\",\"configure_id\":\"c9\"" + extra + "}";
    }

    @Test
    public void notificationIsShownFromItsDataAndItsClickOpensTheStore() throws IOException {
        // Style 3 at position 1 posts notification 22 with a normal content layout and a separate
        // big content layout, and logs the request and show events.
        serve(201, notification(3, 1, "", ""));
        assertTrue(logged("SnailStatics", "512 fupdate_req_s {position_id=201, configure_id=c9, to_pkg=com.example.game}"));
        Notification shown = shadowOf(notifications).getNotification(22);
        assertNotNull(shown);
        assertEquals(R.layout.ab_notification_three_1_layout, shown.contentView.getLayoutId());
        assertEquals(R.layout.ab_notification_three_layout, shown.bigContentView.getLayoutId());
        assertTrue(logged("SnailStatics", "512 fupdate_show"));

        // The click broadcast's action ends with the package name. Its handler starts an activity
        // whose data is the ga_url and logs the click event.
        app.sendBroadcast(new Intent("com.st.ablibrary.message.notificationAd.click" + app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", store.getDataString());
        assertTrue(logged("SnailStatics", "512 fupdate_click"));
    }

    @Test
    public void eachStyleHasItsLayout() throws IOException {
        int[] layouts = {R.layout.ab_notification_one_layout, R.layout.ab_notification_two_layout};
        for (int style = 1; style <= 2; style++) {
            // Before each style, the previous notification is cancelled and the SDK's preferences
            // file is cleared, so each style is posted from the same starting state.
            notifications.cancelAll();
            app.getSharedPreferences("snail_utilsdk", 0).edit().clear().commit();
            serve(201, notification(style, 1, "", ""));
            assertEquals(layouts[style - 1], shadowOf(notifications).getNotification(22).contentView.getLayoutId());
        }
    }

    @Test
    public void notificationWaitsForItsHourAndItsChecks() throws IOException {
        // Taking the hour modulo 24 wraps 23 to 0. Idling 61 minutes then always passes the start
        // of that hour, and the held notification appears.
        int nextHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        serve(201, notification(1, 1, String.valueOf(nextHour), ""));
        assertNull(shadowOf(notifications).getNotification(22));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertNotNull(shadowOf(notifications).getNotification(22));

        notifications.cancelAll();
        app.getSharedPreferences("snail_utilsdk", 0).edit().clear().commit();
        // Three posts are each refused: one with the push switch off, one with install_time_long
        // set to 48, and one with notifications disabled. The last of these also logs
        // push_no_permission.
        serve(201, notification(1, 1, "", "").replace("\"push_switch\":1", "\"push_switch\":0"));
        assertNull(shadowOf(notifications).getNotification(22));
        serve(201, notification(1, 1, "", ",\"install_time_long\":48"));
        assertNull(shadowOf(notifications).getNotification(22));
        shadowOf(notifications).setNotificationsEnabled(false);
        serve(201, notification(1, 1, "", ""));
        assertNull(shadowOf(notifications).getNotification(22));
        assertTrue(logged("SnailStatics", "512 push_no_permission"));
    }

    @Test
    public void clickOnAnInAppNotificationGoesToThePushListener() throws IOException {
        List<String> pages = new ArrayList<>();
        // Style 4 at position 2 with a land_page sends the click to the push listener, which
        // receives "shop", instead of starting the store activity.
        OnlyOneController.getABManager().addPushListener(pages::add);
        serve(201, notification(4, 2, "", ",\"land_page\":\"shop\",\"pic_url\":\"file:///missing.png\""));
        app.sendBroadcast(new Intent("com.st.ablibrary.message.notificationAd.click" + app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("shop"), pages);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Left without its closing brace, so each test can append fields such as force_show before
     * closing it.
     */
    private static final String DIALOG = "{\"id\":202,\"ga_url\":\"https://play.google.com/store/apps/details?id=com.example.game\","
            + "\"update_title\":\"New version\",\"update_tips\":\"Faster\",\"button_text\":\"Get it\",\"max_show_count\":2,"
            + "\"configure_id\":\"d1\"";

    @Test
    public void updateDialogOpensTheStoreOrClosesAndTracksHowItClosed() throws IOException {
        serve(202, DIALOG + "}");
        assertTrue(logged("SnailStatics", "512 fupdate_req_s {position_id=202, configure_id=d1"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // showLeadDialog on the AB manager, with a check that returns false, shows a MessageDialog
        // filled from the data. Its enter button opens the ga_url, dismisses the dialog and logs
        // close_type 3. A second show closed through the close image logs close_type 1.
        assertTrue(OnlyOneController.getABManager().showLeadDialog(activity, () -> false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog);
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        assertEquals("Get it", ((TextView) dialog.findViewById(R.id.right_enter)).getText().toString());
        dialog.findViewById(R.id.right_enter).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(logged("SnailStatics", "512 fupdate_click"));
        assertTrue(logged("SnailStatics", "fupdate_show_close {position_id=202, configure_id=d1, to_pkg=com.example.game, close_type=3}"));

        assertTrue(OnlyOneController.getABManager().showLeadDialog(activity, () -> false));
        ShadowDialog.getLatestDialog().findViewById(R.id.close_img).performClick();
        assertTrue(logged("SnailStatics", "close_type=1}"));
    }

    @Test
    public void updateDialogChecksFailWithTheirReasons() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // told counts the calls to the check. ++told[0] < 0 is always false, so the check lets the
        // show go ahead, and the show then fails with reason 0 because ga_url is missing.
        int[] told = {0};
        serve(202, DIALOG.replace("\"ga_url\":\"https://play.google.com/store/apps/details?id=com.example.game\",", "") + "}");
        assertFalse(ABTestManager.showLeadDialog(activity, () -> ++told[0] < 0));
        assertTrue(logged("SnailStatics", "fupdate_show_fail {position_id=202, configure_id=d1, reason_code=0}"));
        assertEquals(1, told[0]);

        serve(202, DIALOG + "}");
        // A check that returns true refuses the show with reason 4. With max_show_count at 2, the
        // next two shows succeed and the third fails with reason 2.
        assertFalse(ABTestManager.showLeadDialog(activity, () -> true));
        assertTrue(logged("SnailStatics", "reason_code=4}"));
        assertTrue(ABTestManager.showLeadDialog(activity, () -> false));
        assertTrue(ABTestManager.showLeadDialog(activity, () -> false));
        assertFalse(ABTestManager.showLeadDialog(activity, () -> false));
        assertTrue(logged("SnailStatics", "reason_code=2}"));

        // With force_show and force_update set, the dialog shows even though the check returns
        // true. The close image is hidden, and tapping the enter button leaves the dialog open.
        serve(202, DIALOG + ",\"force_show\":1,\"force_update\":1}");
        assertTrue(ABTestManager.showLeadDialog(activity, () -> true));
        MessageDialog forced = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(android.view.View.GONE, forced.findViewById(R.id.close_img).getVisibility());
        forced.findViewById(R.id.right_enter).performClick();
        assertTrue(forced.isShowing());
    }
}
