/*
 * Drives the desktop game through GameRun to check what each dialog's buttons and each key
 * shortcut do. Each test seeds saved preferences and starts a run. It then taps, presses keys and
 * advances frames before checking the scene, the player state and the calls recorded by
 * GameRun.Sdk. Each test owns one run, and tearDown disposes of it. tearDown also clears the
 * testmode system property, so that setting cannot carry into later tests.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.Array;
import com.calrivio.GNode;
import com.calrivio.GSprite;
import com.calrivio.HeadlessGdx;
import org.junit.After;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** The dialogs and keys of the desktop start. */
public class DialogTest {
    /**
     * Set by each test; it stays null when a test fails before starting a game, which is why
     * tearDown checks it first.
     */
    private GameRun run;

    @After
    public void tearDown() {
        if (run != null)
            run.stop();
        System.clearProperty("testmode");
    }

    @Test
    public void pauseDialogSwitchesSoundShowsPrivacyClosesAndRestarts() {
        // The saved round has two grid cells and a full three-group tray, so a restart shows up as
        // the grid dropping to zero blocks while the tray holds three groups.
        GameRun.savedRound("0,0,1|1,0,2", "b1|b2|b3");
        run = new GameRun();
        run.tap(run.layer("m_top").m_objs.get("m_pauseBtn"));
        PauseDialog pause = run.top(PauseDialog.class);
        GNode soundBtn = pause.m_objs.get("m_soundBtn");
        assertTrue(soundBtn.m_objs.get("m_on").getVisible());
        // The sound button toggles: the first tap turns sound off and swaps the on icon for the
        // off icon, and the second tap turns it back on.
        run.tap(PauseDialog.class, "m_soundBtn");
        assertFalse(run.stage().m_audioManager.isSoundOpen());
        assertFalse(soundBtn.m_objs.get("m_on").getVisible());
        assertTrue(soundBtn.m_objs.get("m_off").getVisible());
        run.tap(PauseDialog.class, "m_soundBtn");
        assertTrue(run.stage().m_audioManager.isSoundOpen());
        run.tap(PauseDialog.class, "m_gdprBtn");
        assertEquals(List.of("showPrivacyCenter"), run.sdk.calls);
        run.tap(PauseDialog.class, "m_closeBtn");
        // One second of frames lets the closing tween finish, so the dialog is gone from the scene
        // by the null check.
        run.seconds(1);
        assertNull(run.top(PauseDialog.class));

        run.tap(run.layer("m_top").m_objs.get("m_pauseBtn"));
        run.tap(PauseDialog.class, "m_restryBtn");
        assertNotNull(run.top(StartRoundDialog.class));
        // The start-round dialog is gone within three seconds of frames, leaving a fresh round
        // with an empty grid and a tray of three.
        run.seconds(3);
        assertNull(run.top(StartRoundDialog.class));
        assertEquals(0, run.blocksOnGrid());
        assertEquals(3, run.tray().size());
    }

    @Test
    public void backButtonUndoesTheLastDropThroughItsTipDialog() {
        GameRun.savedRound("", "b4|b1|b2");
        run = new GameRun();
        run.drag(run.tray().get(0), 2, 3);
        run.drop();
        assertEquals(4, run.blocksOnGrid());
        // Waiting 1.2 seconds lets the drop's animations finish before the back button is tapped.
        run.seconds(1.2f);
        run.tap(run.layer("m_backBtn"));
        // The free button performs the undo: the grid returns to zero blocks, the tray to three
        // groups, and the round counts one back step.
        run.tap(BackTipDialog.class, "m_freeBtn");
        run.seconds(1);
        assertEquals(0, run.blocksOnGrid());
        assertEquals(3, run.tray().size());
        assertEquals(1, run.player().m_roundBackStep);
        assertNull(run.top(BackTipDialog.class));
    }

    @Test
    public void backButtonRefreshesTheTrayWhenTheAbDataSaysSo() {
        GameRun.savedRound("", "b4|b9|b2");
        GameRun.Sdk sdk = new GameRun.Sdk();
        run = new GameRun(sdk);
        // The AB data for server id 106 is set after the game has started. With function 2, the
        // back button opens RefreshTipDialog instead of BackTipDialog. Its free button refills the
        // tray with three b1 groups and leaves the dropped group's four blocks on the grid.
        sdk.ab.put(106, "{\"function\":2}");
        run.drag(run.tray().get(0), 2, 3);
        run.drop();
        run.seconds(1.2f);
        run.tap(run.layer("m_backBtn"));
        run.tap(RefreshTipDialog.class, "m_freeBtn");
        run.seconds(1);
        assertEquals(3, run.tray().size());
        for (BlockGroup group : run.tray())
            assertEquals("b1", group.m_key);
        assertEquals(4, run.blocksOnGrid());
    }

    @Test
    public void evaluateDialogGoesToTheStoreOrCloses() {
        GameRun.freshPlayer();
        run = new GameRun();
        // A opens the evaluate dialog; its go button records exactly one store call and closes the
        // dialog.
        run.key(Input.Keys.A);
        run.tap(EvaluateDialog.class, "m_gotoBtn");
        assertEquals(List.of("openStoreLink"), run.sdk.calls);
        run.seconds(1);
        assertNull(run.top(EvaluateDialog.class));
        run.key(Input.Keys.A);
        run.tap(EvaluateDialog.class, "m_closeBtn");
        run.seconds(1);
        assertNull(run.top(EvaluateDialog.class));
        // Closing through the close button adds no call, so the list still holds only the store
        // call.
        assertEquals(1, run.sdk.calls.size());
    }

    @Test
    public void exitDialogClosesOnNoAndQuitsOnYes() {
        GameRun.freshPlayer();
        run = new GameRun();
        // Q opens the exit dialog. Its no button closes the dialog without exiting, and its ok
        // button sets the headless backend's exit flag.
        run.key(Input.Keys.Q);
        run.tap(ExitGameDialog.class, "m_no");
        run.seconds(1);
        assertNull(run.top(ExitGameDialog.class));
        assertFalse(HeadlessGdx.s_exitCalled);
        run.key(Input.Keys.Q);
        run.tap(ExitGameDialog.class, "m_ok");
        assertTrue(HeadlessGdx.s_exitCalled);
    }

    @Test
    public void dialogShownAfterALaterOneKeepsItsShadeBehindIt() {
        GameRun.freshPlayer();
        run = new GameRun();
        // Q's dialog shows a frame later, after O's pause dialog has been added and shown
        run.stage().keyUp(Input.Keys.Q);
        run.stage().keyUp(Input.Keys.O);
        run.seconds(0.5f);
        Array<GNode> children = run.scene().getChildren();
        int exit = children.indexOf(run.top(ExitGameDialog.class), true);
        // The exit dialog's shade sprite sits right before it among the scene's children, and the
        // pause dialog sits two places after it, so the later-shown dialog did not take the
        // other's shade.
        assertTrue(children.get(exit - 1) instanceof GSprite);
        assertEquals(exit + 2, children.indexOf(run.top(PauseDialog.class), true));
    }

    @Test
    public void engineKeysCloseDialogsQuitReplayPauseAndStep() {
        GameRun.freshPlayer();
        run = new GameRun();
        // O opens the pause dialog, and F1 closes the top dialog.
        run.key(Input.Keys.O);
        run.seconds(0.5f);
        run.key(Input.Keys.F1);
        run.seconds(1);
        assertNull(run.top(PauseDialog.class));

        // T freezes round time across half a second of frames. P then lets time advance once,
        // after which it freezes again, and the second T at the end resumes play.
        run.key(Input.Keys.T);
        float time = run.player().m_roundTime;
        run.seconds(0.5f);
        assertEquals(time, run.player().m_roundTime, 0);
        run.key(Input.Keys.P);
        run.seconds(0.5f);
        assertTrue(run.player().m_roundTime > time);
        time = run.player().m_roundTime;
        run.seconds(0.5f);
        assertEquals(time, run.player().m_roundTime, 0);
        run.key(Input.Keys.T);

        GameScene before = run.scene();
        // F5 builds a new GameScene, and waitForScene runs frames until it is up.
        run.key(Input.Keys.F5);
        run.waitForScene();
        assertNotSame(before, run.scene());

        // Escape exits at once, with no confirm dialog.
        run.key(Input.Keys.ESCAPE);
        assertTrue(HeadlessGdx.s_exitCalled);
    }

    @Test
    public void testKeysAndTestButtonsFillTheTray() {
        // The testmode property turns on test keys and a test button layer. NUM_9 fills the tray
        // with b9, C puts b13 in the third slot, and the layer added last to the scene carries
        // m_btn12, which fills all three slots with b12.
        System.setProperty("testmode", "true");
        GameRun.freshPlayer();
        run = new GameRun();
        run.key(Input.Keys.NUM_9);
        for (BlockGroup group : run.tray())
            assertEquals("b9", group.m_key);
        run.key(Input.Keys.C);
        assertEquals("b13", run.tray().get(2).m_key);
        GNode testLayer = run.scene().getChildren().peek();
        run.tap(testLayer.m_objs.get("m_btn12"));
        assertEquals(3, run.tray().size());
        for (BlockGroup group : run.tray())
            assertEquals("b12", group.m_key);
    }
}
