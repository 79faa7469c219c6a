/*
 * Loads block-shape, scoring and tutorial-stage metadata from three JSON assets and answers
 * block-shape lookups by id through get. load reads BlockGroupMeta.json, turns each entry's
 * "align" text into the cell list of a BlockGroupMeta, and records ids in file order. It then
 * fills ScoreMeta by libGDX Json reflection and GuideStageMeta from the entries named stage1 to
 * stage3. dispose clears the shape map and id list but leaves the score and guide data in place.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.calrivio.GMetaInterface;

public class JsonMeta implements GMetaInterface {
    public ObjectMap<String, BlockGroupMeta> m_blockGroupMetas = new ObjectMap<>();

    /**
     * A block shape parsed from a text grid: each non-space character is one cell, rows are split
     * on newlines, and columns are character positions.
     */
    public static class BlockGroupMeta {
        public final CellPoint[] points;
        public final String[] lines;
        public final String align;

        public BlockGroupMeta(String align) {
            this.align = align;
            this.lines = align.split("\n");

            // First pass counts the cells so that points can be allocated at exactly the right
            // size before the second pass fills it.
            int count = 0;
            for (String line : lines) {
                for (int i = 0; i < line.length(); i++) {
                    if (line.charAt(i) != ' ') {
                        count++;
                    }
                }
            }

            points = new CellPoint[count];

            int y = 0;
            int index = 0;
            for (String line : lines) {
                int x = 0;
                for (int i = 0; i < line.length(); i++) {
                    if (line.charAt(i) != ' ') {
                        points[index] = new CellPoint(x, y);
                        index++;
                    }
                    // x also advances over spaces, so a space keeps its column. For example, "XX\n
                    // X" gives 3 points: (0,0), (1,0) and (1,1).
                    x++;
                }
                // y advances once per line, so an empty line leaves a row with no cells.
                y++;
            }
        }
    }

    public static class GuideStageMeta {
        public StageMeta stage1;
        public StageMeta stage2;
        public StageMeta stage3;
    }

    public static class StageMeta {
        public String blocks;
        public String groups;
        public int colorKey;
        public String groupKey;
        public int xIndex;
        public int yIndex;
        public float endX;
        public float endY;
    }

    /**
     * Fields are package-private and filled by Json reflection, so field names must match the keys
     * in ScoreMeta.json.
     */
    public static class ScoreMeta {
        int scorePerBlock;
        Array<Integer> lineScores;
        Array<String> lineRates;
        Array<String> lineSounds;
    }

    ScoreMeta m_scoreMeta;
    GuideStageMeta m_guideMeta;
    /**
     * Block-group ids in the order they appear in BlockGroupMeta.json; the map alone does not keep
     * this order.
     */
    public Array<String> m_groupIdList = new Array<>();

    @Override
    public Object get(String metaName, String id) {
        // Only the "BlockGroup" meta name is served; any other name, or an unknown id, returns
        // null.
        if (metaName.equals("BlockGroup")) {
            return m_blockGroupMetas.get(id);
        }

        return null;
    }

    @Override
    public void load() {
        JsonReader reader = new JsonReader();
        JsonValue root = reader.parse(Gdx.files.internal("res/jsonmeta/BlockGroupMeta.json"));

        JsonValue.JsonIterator iterator = root.iterator();

        for (; iterator.hasNext(); ) {
            JsonValue node = iterator.next();
            BlockGroupMeta meta = new BlockGroupMeta(node.getString("align"));

            // The JSON key of each entry becomes its id, both in the map and in the ordered list.
            m_blockGroupMetas.put(node.name, meta);
            m_groupIdList.add(node.name);

        }

        Json json = new Json();
        m_scoreMeta = json.fromJson(ScoreMeta.class, Gdx.files.internal("res/jsonmeta/ScoreMeta.json"));

        m_guideMeta = new GuideStageMeta();
        reader = new JsonReader();
        root = reader.parse(Gdx.files.internal("res/jsonmeta/GuideStageMeta.json"));

        iterator = root.iterator();
        for (; iterator.hasNext(); ) {
            JsonValue node = iterator.next();

            StageMeta stageMeta = new StageMeta();
            stageMeta.blocks = node.getString("blocks");
            stageMeta.groups = node.getString("groups");
            stageMeta.colorKey = node.getInt("colorKey");
            stageMeta.groupKey = node.getString("groupKey");
            stageMeta.xIndex = node.getInt("xIndex");
            stageMeta.yIndex = node.getInt("yIndex");
            stageMeta.endX = node.getFloat("endX");
            stageMeta.endY = node.getFloat("endY");

            // Entries with any other name are parsed but then dropped.
            if (node.name.equals("stage1")) {
                m_guideMeta.stage1 = stageMeta;
            } else if (node.name.equals("stage2")) {
                m_guideMeta.stage2 = stageMeta;
            } else if (node.name.equals("stage3")) {
                m_guideMeta.stage3 = stageMeta;
            }
        }
    }

    @Override
    public void dispose() {
        m_blockGroupMetas.clear();
        m_groupIdList.clear();
    }
}
