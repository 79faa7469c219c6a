package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.Preferences;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

/** Boot, drag and drop, line clears and saving, from the desktop start. */
public class PlayTest {
    private GameRun run;

    @After
    public void tearDown() {
        if (run != null)
            run.stop();
    }

    @Test
    public void bootStartsARoundWithAFullTray() {
        GameRun.freshPlayer();
        run = new GameRun();
        assertNotNull(run.scene());
        assertEquals(3, run.tray().size());
        assertEquals(Player.ROUND_START, run.player().m_roundState);
        assertEquals(0, run.blocksOnGrid());
    }

    @Test
    public void dragShowsThePreviewAndDropPlacesTheGroupOrSnapsBack() {
        Preferences prefs = GameRun.freshPlayer();
        prefs.putInteger("roundState", Player.ROUND_START);
        prefs.putString("roundBlockGroups", "b4|b1|b2");
        prefs.flush();
        run = new GameRun();
        BlockGroup square = run.tray().get(0);
        run.drag(square, 2, 3);
        assertTrue(square.m_phantomNode.getVisible());
        assertEquals(4, square.m_phantomNode.getChildrenCount());
        run.drop();
        assertEquals(4, run.blocksOnGrid());
        assertEquals(2, run.tray().size());
        assertEquals(1, run.player().m_roundStep);
        assertNotEquals("", GameRun.prefs().getString("roundCells"));

        BlockGroup single = run.tray().get(0);
        run.drag(single, 2, 3);
        run.drop();
        assertEquals(4, run.blocksOnGrid());
        assertEquals(2, run.tray().size());
        assertEquals(single.m_targetX, single.getX(), 0.5f);
    }
}
