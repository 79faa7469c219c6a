/*
 * A draggable piece built from the text lines of its BlockGroup metadata, with one Block for each
 * non-space character. All of its blocks share the image the scene maps to the id. Blocks sit on a
 * 128-unit grid with gaps, and the group rests at scale 0.22. Touch down claims the scene's
 * single-drag flag, runs a 0.21 scale-by and shifts y by -190. Every position change recomputes
 * the grid indices and phantom. Touch up asks the scene to place the piece, and if that fails
 * animates it back to its target. refreshPlaceList dims and disables the piece when the scene
 * reports no places for it.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.calrivio.GNode;
import com.calrivio.TouchEvent;
import com.calrivio.TouchListener;
import com.calrivio.tween.Action;
import com.calrivio.tween.tw;
import com.calrivio.util;

/** 由字符行定义形状的积木块组 */
public class BlockGroup extends GNode implements TouchListener {
    /**
     * The colour key is the number after the first six characters of the shared block image key.
     */
    protected int         m_colorKey = 1;
    /**
     * An ordered Array with a typed backing array, so getCellPointList can read items[i] directly.
     */
    public  Array<Block>  m_blockList = new Array<Block>(true, 0, Block.class);
    protected float       m_targetX = 0;
    protected float       m_targetY = 0;
    private  GameScene    m_scene = null;
    private  CellRange    m_cellRange = new CellRange();
    protected int         m_xIndex = -1;
    protected int         m_yIndex = -1;
    public  GNode         m_phantomNode = null;
    /**
     * Filled by refreshPlaceList with the candidate placements the scene returns, one CellPoint
     * array per placement.
     */
    public Array<CellPoint[]>  m_placeList = null;
    private final float   ITEM_SIZE = 128;
    /**
     * Minimum touch area in local units, before the group's scale, used by hitPoint.
     */
    private final float   MIN_SIZE = 512;
    protected int		  m_groupIndex = 0;

    protected final String m_key;

    BlockGroup(GameScene scene, String id) {
        m_scene = scene;
        m_key = id;
        setPivotXY(0.5f, 0.5f, true);

        JsonMeta.BlockGroupMeta meta = (JsonMeta.BlockGroupMeta)(m_stage.m_metadata.get("BlockGroup", id));
        String blockImgKey = m_scene.m_blockIdImgs.get(id);
        String colorKey = blockImgKey.substring(6);
        m_colorKey = Integer.parseInt(colorKey);

        int index = 0;
        int width = 0;
        // 每行中非空格的字符对应一个有图片的格子, 即一个block
        for (String line : meta.lines) {
            int column = 0;
            for(int i = 0; i < line.length(); i++) {
                if (line.charAt(i) != ' ') {
                    Block block = new Block(blockImgKey);
                    addChild(block);
                    block.setXYIndex(column, index);
                    m_blockList.add(block);
                }
                // Spaces also advance the column, so leading spaces shift blocks; for example, the
                // line " X" gives a single block at column 1.
                column++;
            }
            if(line.length() > width) width = line.length();
            index++;
        }

        for(Block b : m_blockList) {
            // Collects the local cell extent of the blocks; getWorldCellRange offsets a copy of it
            // by the group's grid position.
            m_cellRange.mergeXY(b.m_xIndex, b.m_yIndex);
        }

        setScale(0.22f);
        // A 1-unit gap at rest; for example, column 2 sits at 2*128 + 2*1 = 258.
        refreshBlockListXY(1, 1);

        setTouchListener(this);
    }

    public void refreshBlockListXY(float xOff, float yOff) {
        float w = 0;
        float h = 0;
        for(Block b : m_blockList) {
            int x = b.getXIndex();
            int y = b.getYIndex();
            // With an 18 gap, column 2 lands at 256 + 36 = 292. The group size becomes the
            // farthest block edge, so it stretches along with the gap.
            float bx = x * ITEM_SIZE + xOff * x;
            float by = y * ITEM_SIZE + yOff * y;
            b.setXY(bx, by);
            if(bx + ITEM_SIZE > w) {
                w = bx + ITEM_SIZE;
            }
            if(by + ITEM_SIZE > h) {
                h = by + ITEM_SIZE;
            }
        }
        setSize(w, h);
    }

    @Override
    public boolean onTouchDown(TouchEvent ev) {
        util.logDebug("BlockGroup", "onTouchDown");
        // Only one group can be dragged at a time; returning false refuses this touch while
        // another drag is active.
        if(m_scene.m_hasBlockGroupTouch ) {
            return false;
        }

        m_scene.m_hasBlockGroupTouch = true;
        m_scene.onTouchDownBlockGroup(this);
        runAction(tw.ScaleByS(0.1f, 0.21f));
        runAction(tw.MoveByS(0.1f, 0, -190f));

        refreshBlockListXY(18, 18);
        setZorder(1);
        return true;
    }

    @Override
    public void onTouchUp(TouchEvent ev) {
        // The flag is released before placement is tried, whatever the outcome.
        m_scene.m_hasBlockGroupTouch = false;
        boolean placed = m_scene.putDownBlockGroup(this);

        // Scale, position, spacing and z-order are restored only when placement fails; on success
        // nothing is undone here.
        if(!placed) {
            m_scene.onTouchUpBlockGroup(this);

            runAction(tw.ScaleByS(0.1f, -0.21f));

            // Stops the XY actions still running, such as the touch-down shift, so they cannot
            // fight the move back.
            stopAllActions(Action.ACTION_XY);
            runAction(tw.MoveTo(0.1f, m_targetX, m_targetY));

            refreshBlockListXY(1, 1);
            setZorder(0);
        }
    }

    @Override
    public void onTouchCancel(TouchEvent ev) {
        // A cancelled touch is handled as a release, so placement is still attempted.
        onTouchUp(ev);
    }

    @Override
    public void onTouchMove(TouchEvent ev) {
        addXY(ev.deltaX, ev.deltaY);
    }

    public void setTargetXY(float x, float y) {
        m_targetX = x;
        m_targetY = y;
    }

    public void runActionToTargetXY() {
        // Jumping to the target y first makes the y delta zero, so only x animates, with backOut
        // easing.
        setY(m_targetY);
        runAction(tw.Sequence(tw.MoveByS(0.5f, m_targetX - getX(), m_targetY - getY(), "backOut")));
    }


    @Override
    public void onXYChange() {
        // Runs on every position change, including animation frames. The scene turns the world
        // translation into a column and row, then refreshes the phantom for those indices.
        float tx = m_transform.worldTransform.tx;
        float ty = m_transform.worldTransform.ty;
        m_xIndex = m_scene.worldLeftXToCellIndex(tx);
        m_yIndex = m_scene.worldTopYToCellIndex(ty);
        m_scene.updatePhantomNode(this);
    }

    public int getXIndex() {
        return  m_xIndex;
    }

    public int getYIndex() {
        return  m_yIndex;
    }

    public String getBlockImgKey(int index) {
        Block b = m_blockList.get(index);
        return b.getImgKey();
    }

    // 获取第index个积木在网格中的格子坐标
    public int getBlockWorldXIndex(int index) {
        Block b = m_blockList.get(index);
        // The grid cell is the group's origin index plus the block's local offset; for example,
        // origin 3 with block column 1 gives column 4. Both stay at -1 until onXYChange first
        // runs.
        return m_xIndex + b.getXIndex();
    }

    public int getBlockWorldYIndex(int index) {
        Block b = m_blockList.get(index);
        return m_yIndex + b.getYIndex();
    }

    public Vector2 getBlockWorldCenter(int index) {
        Block b = m_blockList.get(index);
        // The block's centre is taken from half its raw size and converted to world space.
        return b.convertToWorldXY(b.m_rawWidth * 0.5f, b.m_rawHeight * 0.5f);
    }

    public float getBlockWorldScale(int index) {
        Block b = m_blockList.get(index);
        // Multiplies only the group and block scales; scales of parents above the group are not
        // included.
        return getScaleX() * b.getScaleX();
    }


    public int
    getBlockCount() {
        return m_blockList.size;
    }

    public Block
    getBlock(int index) {
        return m_blockList.get(index);
    }

    public CellRange getWorldCellRange() {
        // Works on a copy, so the stored local range is never shifted.
        CellRange range = new CellRange(m_cellRange);
        range.addXY(m_xIndex, m_yIndex);
        return range;
    }


    @Override
    public boolean hitPoint(float px, float py) {
        // Maps the point into local space and widens a small box to MIN_SIZE around its centre.
        // For example, with w = 256, sx is -128 and w becomes 384, which gives a 512-wide range
        // centred on the 256 content.
        Vector2 v = m_transform.worldTransform.applyInverseTemp(px, py);
        float x = v.x;
        float y = v.y;
        float w = m_transform.width;
        float h = m_transform.height;
        float sx = 0;
        float sy = 0;
        if(w < MIN_SIZE) {
            sx = -(MIN_SIZE - w) * 0.5f;
            w = sx + MIN_SIZE;
        }
        if(h < MIN_SIZE) {
            sy = -(MIN_SIZE - h) * 0.5f;
            h = sy + MIN_SIZE;
        }
        return x >= sx && x < w && y >= sy && y <= h;
    }

    public CellPoint[] getCellPointList() {
        // Returns fresh points holding local offsets only, without the group's grid position.
        CellPoint[] array = new CellPoint[m_blockList.size];
        for(int i = 0; i < m_blockList.size; i++) {
            Block b = m_blockList.items[i];
            array[i] = new CellPoint(b.m_xIndex, b.m_yIndex);
        }
        return array;
    }

    public void refreshPlaceList() {
        m_placeList = m_scene.getBlockGroupPlaceList(this);
        // With no place available, the piece is drawn at half alpha and stops taking touches until
        // a later refresh finds one.
        if(m_placeList.size == 0) {
            setAlpha(0.5f);
            disableTouch();
        }
        else {
            enableTouch();
            setAlpha(1);
        }
    }

    public void setGroupIndex(int index) {
        m_groupIndex = index;
    }

    public void setToTargetXY() {
        setXY(m_targetX, m_targetY);
    }
}
