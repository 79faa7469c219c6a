/*
 * Loads the shipped game data once per class on the headless backend and checks it against rules
 * the game depends on. Every block group must fit the 8-by-8 grid, and the score table must cover
 * one to six lines cleared by one drop. Each guided target must be an empty in-grid cell. The
 * default ad config must carry the ids and switches that undo and game over read.
 */
package com.pribenia.diamondpuzzle;

import com.calrivio.HeadlessGdx;
import com.pribenia.helper.ValueConfig;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The shipped game data loads through JsonMeta and ValueConfig and fits the game's rules. */
public class GameDataTest {
    private static JsonMeta meta;

    @BeforeClass
    public static void load() {
        // JsonMeta reads its files through the Gdx backend, so the backend must be running before
        // load is called.
        HeadlessGdx.start();
        meta = new JsonMeta();
        meta.load();
    }

    @Test
    public void blockGroupsFitTheGrid() {
        // Ids b1 through b13 must all exist; passing false to contains compares with equals rather
        // than by identity.
        for (int i = 1; i <= 13; i++)
            assertTrue("b" + i, meta.m_groupIdList.contains("b" + i, false));
        assertEquals(1, ((JsonMeta.BlockGroupMeta) meta.get("BlockGroup", "b1")).points.length);
        for (String id : meta.m_groupIdList)
            for (CellPoint p : meta.m_blockGroupMetas.get(id).points)
                assertTrue(id, p.x < 8 && p.y < 8);
    }

    @Test
    public void scoreTableCoversEveryLineCountOfOneDrop() {
        JsonMeta.ScoreMeta score = meta.m_scoreMeta;
        assertTrue(score.scorePerBlock > 0);
        for (int lines = 1; lines <= 6; lines++) {
            // The lists are indexed by line count minus one: index 0 holds one line and index 5
            // holds six.
            Integer bonus = score.lineScores.get(lines - 1);
            assertTrue(bonus > 0);
            assertNotNull(score.lineRates.get(lines - 1));
            assertNotNull(score.lineSounds.get(lines - 1));
        }
    }

    @Test
    public void guidedTargetsAreEmptyCellsInsideTheGrid() {
        for (JsonMeta.StageMeta stage : new JsonMeta.StageMeta[]{meta.m_guideMeta.stage1, meta.m_guideMeta.stage2, meta.m_guideMeta.stage3}) {
            JsonMeta.BlockGroupMeta group = meta.m_blockGroupMetas.get(stage.groupKey);
            assertTrue(stage.groups.contains(stage.groupKey));
            for (CellPoint p : group.points) {
                int x = stage.xIndex + p.x, y = stage.yIndex + p.y;
                assertTrue(x < 8 && y < 8);
                // Wrapping the blocks string in bars makes each "x,y," match a whole entry. For
                // x=3, y=4 the search is "|3,4,", which cannot match inside "|13,4,".
                assertFalse(("|" + stage.blocks + "|").contains("|" + x + "," + y + ","));
            }
        }
    }

    @Test
    public void defaultAdConfigLetsUndoRun() {
        ValueConfig config = new ValueConfig();
        config.loadDefaultConfig();
        assertEquals(11, config.backvideo.point_id);
        assertEquals(1, config.backvideo.ad_switch);
        assertTrue(config.backvideo.retreat_number > 0);
        assertEquals(10, config.overvideo.point_id);
        assertEquals(102, config.openad.server_id);
    }
}
