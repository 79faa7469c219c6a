/*
 * Checks the board rules through GameRun: each test first stores a round with GameRun.savedRound,
 * giving its cells and its tray's group keys separated by "|", and only then builds the run that
 * loads it. The World test skips GameRun and drives the board directly. The undo test also builds
 * a Player by hand on the run's stage. tearDown stops any run that was built, so the next test
 * starts from its own saved round.
 */
package com.pribenia.diamondpuzzle;

import com.calrivio.HeadlessGdx;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;

/** The rules the jobs rest on: placement, lines and scores, undo replay, the game-over check. */
public class RulesTest {
    /**
     * Stays null in the World test, which builds no run; tearDown checks for that.
     */
    private GameRun run;

    @After
    public void tearDown() {
        if (run != null)
            run.stop();
    }

    @Test
    public void placeListCountsEveryFreeSpotOfAShape() {
        GameRun.savedRound("3,3,1", "b1|b9|b13");
        run = new GameRun();
        GameScene scene = run.scene();
        // Only cell 3,3 is filled, so each size is the number of spots where that shape fits
        // without covering it.
        assertEquals(63, scene.getBlockGroupPlaceList(run.tray().get(0)).size);
        assertEquals(36 - 9, scene.getBlockGroupPlaceList(run.tray().get(1)).size);
        assertEquals(32 - 4, scene.getBlockGroupPlaceList(run.tray().get(2)).size);
    }

    @Test
    public void worldFindsFullLinesAndScoresWithTheScoreTable() {
        // The World here is built without a GameRun, so the headless backend is started directly
        // before the meta data is loaded.
        HeadlessGdx.start();
        JsonMeta meta = new JsonMeta();
        meta.load();
        World world = new World(meta);
        world.addGroup("b13", 0, 0, 1);
        assertEquals(5, world.m_score);
        world.addGroup("b3", 5, 0, 2);
        // 5 + 3 + 10: the 5 already scored, 3 for b3 and 10 from the score table for the line it
        // completes, after which the grid is empty.
        assertEquals(5 + 3 + 10, world.m_score);
        assertEquals("", world.getBlocksString());

        // a row and a column that meet in the last cell count as two lines
        world = new World(meta);
        // (x == 0) != (y == 0) fills row 0 and column 0 but not their shared corner, so one b1 at
        // 0,0 completes both.
        world.generateCellsWithStr(GameRun.cells((x, y) -> (x == 0) != (y == 0)));
        world.addGroup("b1", 0, 0, 3);
        // 1 + 30: one for the group and 30 for two lines at once, more than twice the 10 a single
        // line gave above.
        assertEquals(1 + 30, world.m_score);
        assertEquals("", world.getBlocksString());
    }

    @Test
    public void undoReplaysTheHistoryAndBringsBackTheLastTrayAfterARefill() {
        GameRun.savedRound("", "b1|b1|b1");
        run = new GameRun();
        run.drag(run.tray().get(0), 0, 0);
        run.drop();
        run.drag(run.tray().get(0), 1, 0);
        run.drop();
        run.drag(run.tray().get(0), 2, 0);
        run.drop();
        assertEquals(3, run.tray().size()); // a new tray
        run.player().onVideoFinish(11, true);
        // Advances the run half a second so the undo has been applied before the checks.
        run.seconds(0.5f);
        // Undo brings back the state before the third drop: two groups on the grid, the single b1
        // that was left in the tray before the refill, and the score of those two groups.
        assertEquals(2, run.blocksOnGrid());
        assertEquals(1, run.tray().size());
        assertEquals("b1", run.tray().get(0).m_key);
        assertEquals(2, run.player().m_roundScore);
        run.player().onVideoFinish(11, true);
        run.player().onVideoFinish(11, true);
        assertFalse(run.player().allowBackStep()); // retreat_number 3 used up

        // a video that ends before any screen listens still undoes the saved round
        GameRun.savedRound("0,0,1|1,0,1", "||b1").putString("roundHistoryPositions", "b1,0,0,1,0|b1,1,0,1,1").flush();
        // Built straight on the run's stage with no screen listening; undoing removes the last
        // history entry, so of the two saved cells only 0,0 stays.
        Player unheard = new Player(run.stage());
        unheard.onVideoFinish(11, true);
        assertEquals("0,0,1", unheard.m_roundCellsStr);
    }

    @Test
    public void groupThatFitsNowhereIsDimmedWhileAnotherStillFits() {
        // A checkerboard grid with every other cell filled, so b1 fits while b9 finds no free
        // spot; the third tray slot is empty.
        GameRun.savedRound(GameRun.cells((x, y) -> (x + y) % 2 == 0), "b9|b1|");
        run = new GameRun();
        // Two seconds let the run check the tray and dim the groups that do not fit.
        run.seconds(2);
        BlockGroup big = run.tray().get(0);
        assertEquals(0.5f, big.getAlpha(), 0);
        assertEquals(1f, run.tray().get(1).getAlpha(), 0);
        // The round goes on, with no failure dialog, because b1 still fits.
        assertEquals(Player.ROUND_START, run.player().m_roundState);
        assertNull(run.top(GameFailedDialog.class));
    }
}
