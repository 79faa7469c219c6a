/*
 * Plays real rounds from the desktop start through GameRun, with saved preferences setting up each
 * starting grid and tray. Tests drag tray groups onto cells, drop them, and run frames until
 * animations finish. They then check blocks on the grid, the tray, player fields, score labels and
 * saved preferences. One test restarts the game to check that the saved state comes back. The last
 * test starts with empty preferences and plays through the three guide stages.
 */
package com.pribenia.diamondpuzzle;

import com.calrivio.GNode;
import com.calrivio.GSprite;
import com.calrivio.GTextField;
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
        // A player past the guide boots straight into a started round with a full tray and an
        // empty grid.
        GameRun.freshPlayer();
        run = new GameRun();
        assertNotNull(run.scene());
        assertEquals(3, run.tray().size());
        assertEquals(Player.ROUND_START, run.player().m_roundState);
        assertEquals(0, run.blocksOnGrid());
    }

    @Test
    public void dragShowsThePreviewAndDropPlacesTheGroupOrSnapsBack() {
        GameRun.savedRound("", "b4|b1|b2");
        run = new GameRun();
        BlockGroup square = run.tray().get(0);
        // While dragging, the phantom preview shows the group's four blocks at the target cell.
        // The drop places them, uses one tray slot, counts one round step and saves non-empty
        // round cells.
        run.drag(square, 2, 3);
        assertTrue(square.m_phantomNode.getVisible());
        assertEquals(4, square.m_phantomNode.getChildrenCount());
        run.drop();
        assertEquals(4, run.blocksOnGrid());
        assertEquals(2, run.tray().size());
        assertEquals(1, run.player().m_roundStep);
        assertNotEquals("", GameRun.prefs().getString("roundCells"));

        BlockGroup single = run.tray().get(0);
        // The next group is dragged onto the cell that is already filled. The drop is refused, so
        // the grid stays at four blocks and the group returns to its target x.
        run.drag(single, 2, 3);
        run.drop();
        assertEquals(4, run.blocksOnGrid());
        assertEquals(2, run.tray().size());
        assertEquals(single.m_targetX, single.getX(), 0.5f);
    }

    @Test
    public void fullRowAndColumnClearScoreAndComeBackAfterARestart() {
        // row 0 and column 0 lack only (0, 0)
        GameRun.savedRound(GameRun.cells((x, y) -> (x == 0) != (y == 0)), "b1|b2|b3");
        run = new GameRun();
        // (x == 0) != (y == 0) keeps cells on row 0 or column 0 but not both, so 7 + 7 = 14
        // blocks, with (0, 0) empty.
        assertEquals(14, run.blocksOnGrid());
        // Filling (0, 0) completes row 0 and column 0 at once. Both clear, and after two seconds
        // of frames the grid is empty.
        run.drag(run.tray().get(0), 0, 0);
        run.drop();
        assertTrue(run.layer("m_effectLayer").getChildrenCount() > 0 || run.layer("m_lineScoreLayer").getChildrenCount() > 0);
        run.seconds(2);
        assertEquals(0, run.blocksOnGrid());
        int expected = 1 + 30; // the dropped block at scorePerBlock 1, then the bonus for two lines
        assertEquals(expected, run.player().m_roundScore);
        assertEquals(expected, run.player().m_bestScore);
        GTextField score = (GTextField) run.layer("m_top").m_objs.get("m_scoreText");
        GTextField best = (GTextField) run.layer("m_top").m_objs.get("m_bestScoreText");
        assertTrue(score.isTextEqual(String.valueOf(expected)));
        assertTrue(best.isTextEqual(String.valueOf(expected)));

        // A new run reads the saved preferences back: same score and best score, a tray of the two
        // unused groups, and an empty grid.
        run.stop();
        run = new GameRun();
        assertEquals(expected, run.player().m_bestScore);
        assertEquals(expected, run.player().m_roundScore);
        assertEquals(2, run.tray().size());
        assertEquals(0, run.blocksOnGrid());
    }

    @Test
    public void lastPlaceIsHintedAndFillingItEndsTheRound() {
        // a checkerboard where only the empty 3×3 corner takes one of the two 3×3 groups
        GameRun.savedRound(GameRun.cells((x, y) -> (x >= 3 || y >= 3) && (x + y) % 2 == 0), "b9|b9|");
        run = new GameRun();
        // The hint is counted as visible sprites on the cell layer that are not Blocks, one for
        // each of the corner's 9 empty cells.
        assertEquals(9, countSprites(run.layer("m_cellLayer"), "main/img/box_02"));
        // Placing one b9 in the corner leaves the other b9 with no room and the third slot empty,
        // so the round finishes and the failed dialog appears.
        run.drag(run.tray().get(0), 0, 0);
        run.drop();
        run.seconds(3);
        GameFailedDialog failed = run.top(GameFailedDialog.class);
        assertNotNull(failed);
        assertEquals(Player.ROUND_FINISH, run.player().m_roundState);

        // The evaluate and leaderboard buttons record their calls in this order, and the start
        // button begins a fresh round with a full tray.
        run.tap(GameFailedDialog.class, "m_evaluateBtn");
        run.tap(GameFailedDialog.class, "m_leaderbordBtn");
        assertEquals(java.util.List.of("openStoreLink", "showLeaderboard"), run.sdk.calls);
        run.tap(GameFailedDialog.class, "m_startBtn");
        run.seconds(3);
        assertNull(run.top(GameFailedDialog.class));
        assertEquals(Player.ROUND_START, run.player().m_roundState);
        assertEquals(0, run.blocksOnGrid());
        assertEquals(3, run.tray().size());
    }

    /**
     * Counts only visible sprites that are not Blocks, so placed blocks do not count toward the
     * hint.
     */
    private static int countSprites(GNode layer, String url) {
        int count = 0;
        for (GNode child : layer.getChildren())
            if (child instanceof GSprite && child.getVisible() && !(child instanceof Block))
                count++;
        return count;
    }

    @Test
    public void guideLeadsThroughItsThreeStagesOnAFirstRun() {
        // Clearing preferences resets the guide to step 0, which starts the round with a single b1
        // in the tray.
        GameRun.prefs().clear();
        GameRun.prefs().flush();
        run = new GameRun();
        assertEquals(0, run.player().m_guideStep);
        assertEquals(1, run.tray().size());
        assertEquals("b1", run.tray().get(0).m_key);
        run.drag(run.tray().get(0), 0, 0); // anywhere but the target is refused
        run.drop();
        assertEquals(0, run.player().m_guideStep);
        // Only the guide's target cell (3, 4) moves the guide on to step 1.
        run.drag(run.tray().get(0), 3, 4);
        run.drop();
        assertEquals(1, run.player().m_guideStep);
        run.seconds(2.5f);
        assertEquals("b4", run.tray().get(0).m_key);
        // The second stage's target is (5, 2), and the third's is (6, 7), which ends the guide at
        // step 3 with a full tray.
        run.drag(run.tray().get(0), 5, 2);
        run.drop();
        run.seconds(2.5f);
        assertEquals(2, run.player().m_guideStep);
        assertEquals(3, run.tray().size());
        run.drag(run.tray().get(0), 6, 7);
        run.drop();
        assertEquals(3, run.player().m_guideStep);

        // undo holds in this first round after the guide
        run.seconds(2.5f);
        // Saves the cells and score from before a free drop, so the undo can be checked against
        // them.
        String cells = run.player().m_roundCellsStr;
        int score = run.player().m_roundScore;
        run.drag(run.tray().get(0), 0, 0);
        run.drop();
        run.seconds(1.2f);
        run.tap(run.layer("m_backBtn"));
        run.tap(BackTipDialog.class, "m_freeBtn");
        run.seconds(1);
        assertEquals(cells, run.player().m_roundCellsStr);
        assertEquals(score, run.player().m_roundScore);
        assertEquals(2, run.blocksOnGrid());
    }
}
