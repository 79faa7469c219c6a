/*
 * Runs one round of an 8-by-8 block-placing puzzle: it keeps the board of placed blocks, the three
 * pending block groups, scoring, line clears, the guided tutorial steps and the dialogs opened
 * from the scene. A drop flows from putDownBlockGroup through addBlockTo, processFullLine,
 * showLineScore and addScore, then checkGameFaildState decides whether any pending group still
 * fits. The board and the pending groups round-trip through the Player as strings built by
 * getCellString and getBlockGroupString and rebuilt by generateCellsWithStr and
 * generateBlockGroupsWithStr, which is how rounds resume and how back-steps restore state.
 * initWithUIItem must run before any gameplay call, since it looks up every layer and text node
 * the other methods use.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.calrivio.GButton;
import com.calrivio.GNode;
import com.calrivio.GParticle;
import com.calrivio.GSprite;
import com.calrivio.GStage;
import com.calrivio.GTextField;
import com.calrivio.Timer;
import com.calrivio.UIPackageItem;
import com.calrivio.tween.tw;
import com.calrivio.util;

/**
 * Every Cell array here is indexed [x][y] with x first. The scene registers itself as key and
 * player listener in initWithUIItem and unregisters in onDispose.
 */
public class GameScene extends GNode implements PlayerListener, GStage.KeyDownListener, GStage.KeyUpListener {
    static final int CELL_MAX_X = 8;
    static final int CELL_MAX_Y = 8;
    /**
     * One cell step is CELL_SIZE plus the spacing, 58 + 4.5 = 62.5 px, and the first cell starts 3
     * px in from the grid origin; all index and pixel conversions below use these values.
     */
    static final float CELL_SIZE = 58f;
    static final float LEFT_GRID_X = 3;
    static final float LEFT_GRID_Y = 3;
    static final float SPACE_X = 4.5f;
    static final float SPACE_Y = 4.5f;
    static final float CENTER_WIDTH = 500f;
    /**
     * The live board: a cell holds a Block while occupied and null while empty, and
     * isValidCellPoint treats null as free.
     */
    private final Cell[][] m_cells = new Cell[CELL_MAX_X][CELL_MAX_Y];
    /**
     * Scratch board for the drop preview: updatePhantomNode copies references to the live blocks
     * into it and overlays the dragged group's preview blocks, so keys set through it land on the
     * real board blocks too.
     */
    private final Cell[][] m_phantomCells = new Cell[CELL_MAX_X][CELL_MAX_Y];
    private GNode m_phantomLayer;
    private GNode m_gridLayer;
    private GNode m_cellLayer;
    private GNode m_blockGroupLayer;
    private GNode m_cellEffectLayer;
    private GNode m_lineScoreLayer;
    private GNode m_guideLayer;
    private MainStage m_mainStage;
    /**
     * Maps a group id to a block image name of the form "block_N"; filled with random colours in
     * initWithUIItem and overwritten for the tutorial group in checkGuideStage.
     */
    public final ObjectMap<String, String> m_blockIdImgs = new ObjectMap<>();
    //0 游戏进行中 -1 游戏失败状态
    private int m_gameState = 0;
    private GTextField m_bestScoreText;
    private GTextField m_scoreText;
    private ExitGameDialog m_exitGameDialog;
    private PauseDialog m_pauseDialog;
    private EvaluateDialog m_evaluateDialog;
    private GameFailedDialog m_gameFailedDialog = null;
    private BackTipDialog m_backTipDialog;
    private RefreshTipDialog m_refreshTipDialog;
    private boolean m_isGuiding = false;
    private GNode m_guideBox;
    /**
     * Best score as it stood when the scene opened, passed to the failure dialog so it can compare
     * against the score before this round.
     */
    private int m_lastBestScore;
    private GNode m_fingerNode;
    /**
     * World-space start and end of the tutorial finger animation, set in checkGuideStage and read
     * by updateFingerPosition.
     */
    private Vector2 m_guideStartPos;
    private Vector2 m_guideEndPos;
    /**
     * During the tutorial the group may only be dropped when its x/y index equals these values;
     * see allowPutDownBlockGroup.
     */
    private int m_guideXIndex;
    private int m_guideYIndex;
    /**
     * Fires delayed callbacks only because update(dt) feeds it frame time.
     */
    private Timer m_timer = new Timer();
    /**
     * Blinking hint sprites over the one spot left for a group; null while no hint is shown.
     */
    private GNode[] m_tipCellNodes;
    /**
     * Per-drop scratch arrays reset to -1 in putDownBlockGroup: the x array holds, for each column
     * touched, the row the clear ripple starts from, and the y array holds, for each row, the
     * column it starts from.
     */
    private int[] m_tempBlockGroupTagxs = new int[CELL_MAX_X];
    private int[] m_tempBlockGroupTagys = new int[CELL_MAX_Y];
    /**
     * Groups are stored in the order they were added, which is not always their slot; the slot
     * lives in each group's m_groupIndex.
     */
    private Array<BlockGroup> m_blockGroups = new Array<>(BlockGroup.class);
    private final Player m_player;
    private JsonMeta m_metadata;
    protected boolean m_hasBlockGroupTouch = false;

    /**
     * Both boards get a Cell object in every slot up front, so later code never null-checks the
     * Cell itself, only its block.
     */
    GameScene() {
        for (int x = 0; x < m_cells.length; x++) {
            for (int y = 0; y < m_cells[x].length; y++) {
                m_cells[x][y] = new Cell(x, y);
                m_phantomCells[x][y] = new Cell(x, y);
            }
        }
        // The stage, player and metadata are taken once here and shared by every method; the stage
        // must already be a MainStage when the scene is constructed.
        m_mainStage = (MainStage) m_stage;
        m_player = m_mainStage.m_player;
        m_metadata = (JsonMeta) m_mainStage.m_metadata;
        scheduleUpdate();
    }

    /**
     * Closes at most one dialog per call, in the order failure, evaluate, pause, and returns true
     * when it closed one so the caller treats the key as handled.
     */
    public boolean handleBackKey() {
        if (m_gameFailedDialog != null) {
            m_gameFailedDialog.close();
            m_gameFailedDialog = null;
            return true;
        } else if (m_evaluateDialog != null) {
            m_evaluateDialog.close();
            m_evaluateDialog = null;
            return true;
        } else if (m_pauseDialog != null) {
            m_pauseDialog.close();
            m_pauseDialog = null;
            return true;
        }
        return false;
    }

    /**
     * Desktop debug keys: I, A, O, W and Q open the matching dialogs or force a failure, D shows a
     * one-line rating text, and the digit and letter keys replace the pending groups with three
     * copies of one group id.
     */
    public void testKeyUp(int keyCode) {
        if (keyCode == Input.Keys.I) {
            GameFailedDialog.Option option = new GameFailedDialog.Option();
            option.score = m_player.m_roundScore;
            option.bestScore = m_player.m_bestScore;
            option.lastBestScore = 0;
            option.isNewScore = true;
            openGameFailedDialog(option);
        } else if (keyCode == Input.Keys.A) {
            openEvaluateDialog(0, "pop_up");
        } else if (keyCode == Input.Keys.O) {
            openPauseDialog();
        } else if (keyCode == Input.Keys.W) {
            onGameFailed(1);
        } else if (keyCode == Input.Keys.Q) {
            openExitGameDialog(0);
        } else if (keyCode == Input.Keys.D) {
            m_lineScoreLayer.disposeAllChildren();
            showRateText(1, 200, 200);
        } else if (keyCode == Input.Keys.NUM_3) {
            spawnBlockGroupWithStr("b3|b3|b3");
        } else if (keyCode == Input.Keys.NUM_5) {
            spawnBlockGroupWithStr("b5|b5|b5");
        } else if (keyCode == Input.Keys.NUM_6) {
            spawnBlockGroupWithStr("b6|b6|b6");
        } else if (keyCode == Input.Keys.NUM_0) {
            spawnBlockGroupWithStr("b10|b10|b10");
        } else if (keyCode == Input.Keys.NUM_1) {
            spawnBlockGroupWithStr("b1|b1|b1");
        } else if (keyCode == Input.Keys.NUM_2) {
            spawnBlockGroupWithStr("b2|b2|b2");
        } else if (keyCode == Input.Keys.NUM_4) {
            spawnBlockGroupWithStr("b4|b4|b4");
        } else if (keyCode == Input.Keys.X) {
            spawnBlockGroupWithStr("b12|b12|b12");
        } else if (keyCode == Input.Keys.C) {
            spawnBlockGroupWithStr("b13|b13|b13");
        } else if (keyCode == Input.Keys.Z) {
            spawnBlockGroupWithStr("b11|b11|b11");
        } else if (keyCode == Input.Keys.NUM_7) {
            spawnBlockGroupWithStr("b7|b7|b7");
        } else if (keyCode == Input.Keys.NUM_8) {
            spawnBlockGroupWithStr("b8|b8|b8");
        } else if (keyCode == Input.Keys.NUM_9) {
            spawnBlockGroupWithStr("b9|b9|b9");
        }
    }

    /**
     * Replaces all pending groups and also saves the new group string to the player, so the forced
     * set survives a restore.
     */
    public void spawnBlockGroupWithStr(String str) {
        clearAllBlockGroups();
        generateBlockGroupsWithStr(str);
        m_player.updateNewBlockGroups(getBlockGroupString());
    }

    /**
     * Each dialog opener keeps a single instance: it returns early while the field is set, and the
     * close listener clears the field so the dialog can be opened again later.
     */
    public void openGameFailedDialog(GameFailedDialog.Option option) {
        if (m_gameFailedDialog != null)
            return;
        m_gameFailedDialog = new GameFailedDialog(option);
        addChild(m_gameFailedDialog);
        m_gameFailedDialog.show();
        m_gameFailedDialog.addCloseListener((close) -> m_gameFailedDialog = null);
    }

    public void openExitGameDialog(float delay) {
        if (m_exitGameDialog != null)
            return;
        // Without the FairyGUI package the exit dialog is not opened at all, and the field stays
        // null.
        if (m_mainStage.m_fairygui == null)
            return;
        m_exitGameDialog = new ExitGameDialog();
        addChild(m_exitGameDialog);
        m_exitGameDialog.show(delay);
        m_exitGameDialog.addCloseListener((close) -> m_exitGameDialog = null);
    }

    public void openEvaluateDialog(float delay, String secondMenu) {
        if (m_evaluateDialog != null)
            return;
        m_evaluateDialog = new EvaluateDialog(secondMenu);
        addChild(m_evaluateDialog);
        m_evaluateDialog.show(delay);
        m_evaluateDialog.addCloseListener((close) -> m_evaluateDialog = null);
    }

    public void openPauseDialog() {
        if (m_pauseDialog != null)
            return;
        m_pauseDialog = new PauseDialog();
        addChild(m_pauseDialog);
        m_pauseDialog.show();
        m_pauseDialog.addCloseListener((close) -> m_pauseDialog = null);
    }

    public void openBackTipDialog() {
        if (m_backTipDialog != null)
            return;
        m_backTipDialog = new BackTipDialog();
        addChild(m_backTipDialog);
        m_backTipDialog.show();
        m_backTipDialog.addCloseListener((close) -> m_backTipDialog = null);
    }

    public void openRefreshDialog() {
        if (m_refreshTipDialog != null)
            return;
        m_refreshTipDialog = new RefreshTipDialog(this);
        addChild(m_refreshTipDialog);
        m_refreshTipDialog.show();
        m_refreshTipDialog.addCloseListener((close) -> m_refreshTipDialog = null);
    }

    /**
     * Disposes every block on the live board and empties each cell; pending groups are left
     * untouched.
     */
    void clearCells() {
        for (int x = 0; x < CELL_MAX_X; x++) {
            for (int y = 0; y < CELL_MAX_Y; y++) {
                if (m_cells[x][y].block != null) {
                    m_cells[x][y].block.dispose();
                    m_cells[x][y].block = null;
                }
            }
        }
    }

    /**
     * Always removes index 0 because removeBlockGroup shrinks the array, so the loop ends when it
     * is empty.
     */
    void clearAllBlockGroups() {
        while (m_blockGroups.size > 0) {
            removeBlockGroup(m_blockGroups.get(0));
        }
    }

    /**
     * Refreshes the back button: shown only when the remote back-video config enables it and no
     * tutorial step is running, and lit with touch on only while the player allows a back step.
     */
    void updateBackBtnState() {
        GButton back = (GButton) m_objs.get("m_backBtn");

        m_mainStage.m_valueConfig.backvideo.checkLoadAB(m_mainStage.m_sdk);
        boolean isOpen = m_mainStage.m_valueConfig.backvideo.isEnabled(m_mainStage.m_valueConfig.gameValue, "BackBtnState", "updateBackBtnState");
        back.setVisible(isOpen && !m_isGuiding);
        if (m_player.allowBackStep()) {
            back.m_objs.get("m_gray").setVisible(false);
            back.m_objs.get("m_light").setVisible(true);
            back.enableTouch();
        } else {
            back.m_objs.get("m_gray").setVisible(true);
            back.m_objs.get("m_light").setVisible(false);
            back.disableTouch();
        }
    }

    /**
     * Wires the UI, restores or starts the round and runs the first guide and hint checks; the
     * lookups by name come first because every later call in this method uses those nodes.
     */
    @Override
    public void initWithUIItem(UIPackageItem item) {
        super.initWithUIItem(item);
        setSize(m_mainStage.getWidth(), m_mainStage.getHeight());
        m_mainStage.addKeyDownListener(this);
        m_mainStage.addKeyUpListener(this);
        m_player.addListener(this);
        m_phantomLayer = m_objs.get("m_phantomLayer");
        m_cellLayer = m_objs.get("m_cellLayer");
        m_cellEffectLayer = m_objs.get("m_effectLayer");
        m_lineScoreLayer = m_objs.get("m_lineScoreLayer");
        m_guideLayer = m_objs.get("m_guideLayer");
        m_blockGroupLayer = m_objs.get("m_blockGroupLayer");
        m_bestScoreText = (GTextField) m_objs.get("m_top").m_objs.get("m_bestScoreText");
        m_scoreText = (GTextField) m_objs.get("m_top").m_objs.get("m_scoreText");
        m_gridLayer = m_objs.get("m_gridLayer");
        GButton pauseBtn = (GButton) m_objs.get("m_top").m_objs.get("m_pauseBtn");

        GButton backBtn = (GButton) m_objs.get("m_backBtn");

        GSprite lightSprite = (GSprite) backBtn.m_objs.get("m_light");
        GSprite graySprite = (GSprite) backBtn.m_objs.get("m_gray");

        m_mainStage.m_valueConfig.backvideo.checkLoadAB(m_mainStage.m_sdk);
        int function = m_mainStage.m_valueConfig.backvideo.function;
        // The back button's light and gray textures depend on the config's function value, and the
        // click handler below branches on the same value.
        if (function == 1) {
            lightSprite.setTextureWithName("ui://lm9e3o0tt56j7m");
            graySprite.setTextureWithName("ui://lm9e3o0thrloap");
        } else {
            lightSprite.setTextureWithName("ui://lm9e3o0tviced8");
            graySprite.setTextureWithName("ui://lm9e3o0tmo00df");
        }

        updateBackBtnState();

        m_scoreText.setText(String.valueOf(m_player.m_roundScore));
        m_bestScoreText.setText(String.valueOf(m_player.m_bestScore));
        m_lastBestScore = m_player.m_bestScore;

        pauseBtn.addClickListener((sender) -> {
            m_mainStage.m_tagHelper.clickPauseBtn();
            openPauseDialog();
        });

        updateBackBtnState();
        // Re-checks the back button once per second, forever, so remote config changes and
        // back-step availability show up without an explicit event.
        runAction(tw.Callback(1, (action -> {
            updateBackBtnState();
        })).repeat(-1));

        // Clicks are ignored after a failure; otherwise, when a back step is allowed, function 1
        // with retreat_window 1 or any other function with change_window 1 opens a tip dialog,
        // else the reward video is shown directly, and the click is tagged either way.
        backBtn.addClickListener((sender) -> {
            if (m_gameState == -1)
                return;
            if (m_player.allowBackStep()) {
                if (m_mainStage.m_valueConfig.backvideo.function == 1) {
                    if (m_mainStage.m_valueConfig.backvideo.retreat_window == 1) {
                        openBackTipDialog();
                    } else {
                        m_mainStage.m_tagHelper.showBackStepVideo();
                    }
                } else {
                    if (m_mainStage.m_valueConfig.backvideo.change_window == 1) {
                        openRefreshDialog();
                    } else {
                        m_mainStage.m_tagHelper.showBackStepVideo();
                    }
                }
                m_mainStage.m_tagHelper.clickBackStepBtn();
            }
        });

        // Each group id gets a random colour from 1 to 7 inclusive, chosen anew each time the
        // scene is built.
        for (String id : m_metadata.m_groupIdList) {
            int colorNumber = MathUtils.random(1, 7);
            m_blockIdImgs.put(id, "block_" + colorNumber);
        }

        // Rebuilds the saved board and groups first; the failure check runs only when groups were
        // restored, because a saved round can already be stuck.
        m_player.checkNewRound();
        if (!m_player.m_roundCellsStr.isEmpty())
            generateCellsWithStr(m_player.m_roundCellsStr);
        if (!m_player.m_roundBlockGroupsStr.isEmpty()) {
            generateBlockGroupsWithStr(m_player.m_roundBlockGroupsStr);
            checkGameFaildState(0);
        }
        updateScoreText();
        // Guide check runs before the refill so a tutorial step can load its own layout, and the
        // hint update comes last so it sees the final place lists.
        checkGuideStage();
        checkBlockGroupCount();
        updateTipCellNodeState();
        m_mainStage.m_tagHelper.enterGameScene();


        // Test mode adds buttons m_btn1 to m_btn13, each replacing the pending groups with three
        // copies of b1 to b13; finali is copied because the lambda needs an effectively final
        // value.
        if (m_mainStage.m_sdk.hasOption("testmode", false)) {
            GNode testLayer = m_mainStage.m_fairygui.createWithUrl("main/TestLayer");
            addChild(testLayer);
            for (int i = 1; i <= 13; i++) {
                int finali = i;
                GButton button = (GButton) testLayer.m_objs.get("m_btn" + finali);
                button.addClickListener((sender) -> {
                    spawnBlockGroupWithStr("b" + finali + "|b" + finali + "|b" + finali);
                });
            }
        }
    }

    /**
     * Refills only when every pending group has been used, never one at a time, and does nothing
     * during tutorial steps 0 and 1.
     */
    private void checkBlockGroupCount() {
        if (m_isGuiding)
            return;
        if (m_blockGroups.size == 0) {
            // generateBlockGroups uses the current size as the slot, so the three new groups land
            // in slots 0, 1 and 2.
            while (m_blockGroups.size < 3) {
                generateBlockGroups();
            }
            m_player.updateNewBlockGroups(getBlockGroupString());
        }
    }

    /**
     * Picks a uniformly random id from the metadata list and animates the new group to its slot
     * position.
     */
    private void generateBlockGroups() {
        int rand = MathUtils.random.nextInt(m_metadata.m_groupIdList.size);
        BlockGroup bg = addBlockGroup(m_metadata.m_groupIdList.get(rand), m_blockGroups.size);
        bg.runActionToTargetXY();
    }

    /**
     * Creates the group, places its target in the slot's third of the layer and computes its place
     * list against the board as it is at that moment.
     */
    public BlockGroup addBlockGroup(String key, int groupIndex) {
        BlockGroup bg = new BlockGroup(this, key);
        m_blockGroupLayer.addChild(bg);
        bg.setGroupIndex(groupIndex);
        // Slot centres sit at one sixth, half and five sixths of the layer width: with width 600
        // the targets are 100, 300 and 500.
        float wt = m_blockGroupLayer.getWidth() / 3;
        bg.setTargetXY(m_blockGroupLayer.getWidth() * 0.5f - wt + wt * groupIndex, m_blockGroupLayer.getHeight() * 0.5f);
        m_blockGroups.add(bg);
        bg.refreshPlaceList();
        return bg;
    }

    /**
     * The state is reset to 0 first and set to -1 only when at least one group exists and none has
     * any placement; with no groups left the round never fails here.
     */
    public void checkGameFaildState(int removeLineCount) {
        m_gameState = 0;
        if (m_blockGroups.size > 0) {
            boolean isAllFaild = true;
            for (BlockGroup blockGroup : m_blockGroups) {
                blockGroup.refreshPlaceList();
                if (blockGroup.m_placeList.size > 0) {
                    isAllFaild = false;
                }
            }
            if (isAllFaild) {
                m_gameState = -1;
                onGameFailed(removeLineCount);
            }
        }
    }

    /**
     * Greys out the board, fades the blocks one by one, ends the round on the player and opens the
     * failure dialog after the fades.
     */
    public void onGameFailed(int removeLineCount) {
        m_mainStage.m_audioManager.playSound("ui://lm9e3o0tlqcfbv");
        for (BlockGroup bg : m_blockGroups) {
            bg.disableTouch();
        }

        Array<Block> blocks = new Array<>(Block.class);
        for (int x = 0; x < CELL_MAX_X; x++) {
            for (int y = 0; y < CELL_MAX_Y; y++) {
                Block block = m_cells[x][y].block;
                if (block != null) {
                    blocks.add(block);
                }
            }
        }

        // Shuffling makes the fade order random instead of column by column.
        blocks.shuffle();

        // A grey sprite 54 px wide is put behind each block at the same cell centre, so the board
        // turns grey as the coloured blocks fade.
        for (int i = 0; i < blocks.size; i++) {
            Block block = blocks.get(i);
            GSprite graySp = new GSprite("main/img/block_gray");
            m_cellLayer.addChild(graySp);
            graySp.setZorder(-1);
            graySp.setPivotXY(block.getPivotX(), block.getPivotY(), block.getAsAnchor());
            graySp.setScale(54 / graySp.getRawWidth());
            graySp.setPosition(cellIndexToCenter(block.m_xIndex, block.m_yIndex));
            // Block i starts fading at 0.3 + 0.03 * i seconds and takes 0.2 s: with 10 blocks the
            // last fade ends at 0.3 + 0.27 + 0.2 = 0.77 s.
            block.runAction(tw.AlphaTo(0.2f, 0).delay(0.3f + 0.03f * i));
        }

        // The scores are read before m_player.finishTheRound() is called, so the dialog shows the
        // values held at the moment of failure whatever that call does to them.
        boolean isNewScore = m_player.m_isNewScore;
        int curScore = m_player.m_roundScore;
        int bestScore = m_player.m_bestScore;

        GameFailedDialog.Option option = new GameFailedDialog.Option();
        option.score = curScore;
        option.bestScore = bestScore;
        option.isNewScore = isNewScore;
        option.lastBestScore = m_lastBestScore;
        m_player.finishTheRound();

        // The dialog opens at 0.8 + 0.03 * count seconds: with 10 blocks at 1.1 s, after the last
        // fade at 0.77 s.
        runAction(tw.Callback((action) -> {
            openGameFailedDialog(option);
        }).delay(0.5f + 0.3f + 0.03f * blocks.size));
    }

    /**
     * Rounds to the nearest index: a world x that lies 130 px past the grid origin gives (130 - 3)
     * / 62.5 = 2.03, so index 2; a left edge within about 31 px of a cell snaps to it.
     */
    public int worldLeftXToCellIndex(float x) {
        return Math.round((x - m_gridLayer.getX() - LEFT_GRID_X) / (CELL_SIZE + SPACE_X));
    }

    public int worldTopYToCellIndex(float y) {
        return Math.round((y - m_gridLayer.getY() - LEFT_GRID_Y) / (CELL_SIZE + SPACE_Y));
    }

    /**
     * 格子在棋盘范围内且为空
     */
    public boolean isValidCellPoint(int x, int y) {
        if (x < 0 || x >= CELL_MAX_X) {
            return false;
        }
        if (y < 0 || y >= CELL_MAX_Y) {
            return false;
        }
        return m_cells[x][y].block == null;
    }

    /**
     * 所在格子位置向上左移动中心半个格子
     */
    public float cellIndexToLeft(int x) {
        // Example: x = 2 gives 3 + 2 * 62.5 = 128.
        return LEFT_GRID_X + x * (CELL_SIZE + SPACE_X);
    }

    public float cellIndexToTop(int y) {
        return LEFT_GRID_Y + y * (CELL_SIZE + SPACE_Y);
    }

    /**
     * Cell centre is the left/top edge plus half a CELL_SIZE: cell (2, 3) gives (128 + 29, 190.5 +
     * 29) = (157, 219.5).
     */
    public Vector2 cellIndexToCenter(int x, int y) {
        Vector2 v = new Vector2();
        v.x = x * (CELL_SIZE + SPACE_X) + LEFT_GRID_X + CELL_SIZE * 0.5f;
        v.y = y * (CELL_SIZE + SPACE_Y) + LEFT_GRID_Y + CELL_SIZE * 0.5f;
        return v;
    }

    /**
     * The block is scaled to 62 px wide, so it spans a little past the 58 px cell, and is
     * centre-pivoted so it can be placed by cell centre.
     */
    public Block createBlock(String imgKey) {
        Block block = new Block(imgKey);
        block.setScale(62 / block.getRawWidth());
        block.setPivotXY(0.5f, 0.5f, true);
        return block;
    }

    /**
     * Returns null without creating anything when the cell is outside the grid or already
     * occupied; callers that use the result need the cell to be free.
     */
    public Block addBlockTo(String imgKey, int x, int y) {
        if (!isValidCellPoint(x, y))
            return null;
        Vector2 screenPoint = cellIndexToCenter(x, y);
        Block block = createBlock(imgKey);
        block.setXYIndex(x, y);
        block.setXY(screenPoint.x, screenPoint.y);
        m_cellLayer.addChild(block);
        m_cells[x][y].block = block;
        return block;
    }

    /**
     * The preview node is faded out over 0.2 s rather than dropped at once; the group is found by
     * identity, and a group not in the list is still disposed.
     */
    public void removeBlockGroup(BlockGroup bg) {
        if (bg.m_phantomNode != null) {
            bg.m_phantomNode.runAction(tw.RemoveSelf(0.2f));
            bg.m_phantomNode = null;
        }
        bg.dispose();
        int index = m_blockGroups.indexOf(bg, true);
        if (index != -1)
            m_blockGroups.removeIndex(index);
    }

    /**
     * Returns false and changes nothing when the drop is not allowed; otherwise it commits the
     * blocks, clears full lines, adds the score and, from guide step 3 on, checks for failure and
     * saves the step.
     */
    public boolean putDownBlockGroup(BlockGroup bg) {
        if (!allowPutDownBlockGroup(bg)) {
            return false;
        }

        m_mainStage.m_audioManager.playSound("main/sound/put_down");

        // During tutorial steps 0 to 2 each drop advances the step and, two seconds later, loads
        // the next stage layout and refills the groups.
        if (m_player.m_guideStep <= 2) {
            m_player.setGuideStep(m_player.m_guideStep + 1);
            m_timer.setTimer(2, () -> {
                checkGuideStage();
                checkBlockGroupCount();
            });
        }

        if (m_guideBox != null) {
            m_guideBox.dispose();
            m_guideBox = null;
        }

        // Both scratch arrays start at -1, meaning no block of this group in that column or row
        // yet.
        for (int i = 0; i < m_tempBlockGroupTagxs.length; i++)
            m_tempBlockGroupTagxs[i] = -1;
        for (int i = 0; i < m_tempBlockGroupTagys.length; i++)
            m_tempBlockGroupTagys[i] = -1;

        int blockCount = bg.getBlockCount();
        int groupColorKey = bg.m_colorKey;
        BlockTagPoint[] tagPoints = new BlockTagPoint[blockCount];

        for (int i = 0; i < bg.getBlockCount(); i++) {
            int blockXIndex = bg.getBlockWorldXIndex(i);
            int blockYIndex = bg.getBlockWorldYIndex(i);
            BlockTagPoint tagPoint = new BlockTagPoint(blockXIndex, blockYIndex, 0);
            tagPoints[i] = tagPoint;
            // For a column, the stored row is replaced when none is stored yet, when the new block
            // is on the top or bottom row, or when the stored row is not an edge and the new row
            // is greater; an edge row stored once stays unless another edge row follows. Example:
            // rows 4 then 5 store 5, rows 7 then 6 keep 7. Rows work the same way with columns.
            int xIndexMinY = m_tempBlockGroupTagxs[blockXIndex];
            int yIndexMinX = m_tempBlockGroupTagys[blockYIndex];

            if (xIndexMinY == -1 || blockYIndex == CELL_MAX_Y - 1 || blockYIndex == 0 || (xIndexMinY != CELL_MAX_Y - 1 && xIndexMinY != 0 && blockYIndex > xIndexMinY)) {
                xIndexMinY = blockYIndex;
            }
            if (yIndexMinX == -1 || blockXIndex == CELL_MAX_X - 1 || blockXIndex == 0 || (yIndexMinX != CELL_MAX_X - 1 && yIndexMinX != 0 && blockXIndex > yIndexMinX)) {
                yIndexMinX = blockXIndex;
            }
            m_tempBlockGroupTagxs[blockXIndex] = xIndexMinY;
            m_tempBlockGroupTagys[blockYIndex] = yIndexMinX;

            Vector2 vec = bg.getBlockWorldCenter(i);
            float scale = bg.getBlockWorldScale(i);

            // The cells were checked free by allowPutDownBlockGroup, so addBlockTo returns a block
            // here; its position and scale are the final values the tween heads for.
            Block block = addBlockTo(bg.getBlockImgKey(i), blockXIndex, blockYIndex);
            float toX = block.getX();
            float toY = block.getY();
            float toScale = block.getScaleX();

            // The block is moved back to where the dragged group's block was on screen, converted
            // into cell-layer coordinates, and then tweened into its cell over 0.15 s.
            block.setXY(vec.x - m_cellLayer.getX(), vec.y - m_cellLayer.getY());
            block.setScale(scale);

            block.runAction(tw.MoveTo(0.15f, toX, toY, "quadIn"));
            block.runAction(tw.ScaleTo(0.15f, toScale, "quadIn"));
        }

        bg.getWorldCellRange();

        // The group is removed and a refill may run before lines are cleared, so new groups first
        // get place lists from the uncleared board; checkGameFaildState refreshes them afterwards.
        removeBlockGroup(bg);
        checkBlockGroupCount();

        //加块分数
        int addBlockScore = blockCount * m_metadata.m_scoreMeta.scorePerBlock;

        //检查消行
        int removeLineCount = processFullLine(m_tempBlockGroupTagxs, m_tempBlockGroupTagys, tagPoints);
        // lineScores is indexed by line count minus one: clearing 2 lines reads entry 1. With a
        // scorePerBlock of 10, a 4-block group clearing 2 lines adds 40 plus that entry.
        if (removeLineCount > 0) {
            Integer rewardScore = m_metadata.m_scoreMeta.lineScores.get(removeLineCount - 1);
            showLineScore(rewardScore, groupColorKey, tagPoints, removeLineCount);
            addBlockScore += rewardScore;
        }

        addScore(addBlockScore);

        // Failure checks and step saving only start once the tutorial is over, and a failed drop
        // is not saved as a back-step state.
        if (m_player.m_guideStep >= 3) {
            checkGameFaildState(removeLineCount);
            updateTipCellNodeState();
            if (m_gameState != -1) {
                m_player.updateStep(getCellString(), getBlockGroupString(), bg);
                updateBackBtnState();
            }
        }
        return true;
    }

    /**
     * Adds to the round score through setScore, which skips the update when the offset leaves the
     * score unchanged.
     */
    public void addScore(int offset) {
        setScore(m_player.m_roundScore + offset);
    }

    public void setScore(int score) {
        if (m_player.m_roundScore != score) {
            m_player.setScore(score);
            updateScoreText();
        }
    }

    /**
     * Each label counts up over 0.5 s only when its shown text differs from the player's value;
     * running tweens are removed first so two count-ups never fight.
     */
    public void updateScoreText() {
        String curScoreStr = String.valueOf(m_player.m_roundScore);
        if (!m_scoreText.isTextEqual(curScoreStr)) {
            m_scoreText.removeAllActions();
            m_scoreText.runAction(tw.TextIntTo(0.5f, m_player.m_roundScore, "quadOut"));
        }

        String bestScoreStr = String.valueOf(m_player.m_bestScore);
        if (!m_bestScoreText.isTextEqual(bestScoreStr)) {
            m_bestScoreText.removeAllActions();
            m_bestScoreText.runAction(tw.TextIntTo(0.5f, m_player.m_bestScore, "quadOut"));
        }
    }

    /**
     * In a tutorial step only the exact guide position is accepted, whatever the board holds;
     * otherwise every block of the group must fall on an empty cell inside the grid.
     */
    public boolean allowPutDownBlockGroup(BlockGroup bg) {
        if (m_isGuiding) {
            if (m_guideXIndex == bg.m_xIndex && m_guideYIndex == bg.m_yIndex) {
                return true;
            }
            return false;
        }
        for (int i = 0; i < bg.getBlockCount(); i++) {
            int xIndex = bg.getBlockWorldXIndex(i);
            int yIndex = bg.getBlockWorldYIndex(i);
            if (!isValidCellPoint(xIndex, yIndex)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks every cell whose first index equals the argument; the loop counter is used as the
     * second index.
     */
    public boolean isLineXFull(Cell[][] cells, int y) {
        for (int x = 0; x < CELL_MAX_X; x++) {
            Cell cell = cells[y][x];
            if (cell.block == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks every cell whose second index equals the argument.
     */
    public boolean isLineYFull(Cell[][] cells, int x) {
        for (int y = 0; y < CELL_MAX_Y; y++) {
            Cell cell = cells[y][x];
            if (cell.block == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts full lines in both directions, marks their blocks, removes them from the board with a
     * ripple delay and returns the count; a block on a crossing of two full lines is counted in
     * both and tagged twice.
     */
    public int processFullLine(int[] xIndexMinY, int[] yIndexMinX, BlockTagPoint[] tagPoints) {
        int fullLineCount = 0;
        for (int x = 0; x < CELL_MAX_X; x++) {
            if (isLineXFull(m_cells, x)) {
                fullLineCount++;
                for (int y = 0; y < CELL_MAX_Y; y++) {
                    if (m_cells[x][y].block != null) {
                        m_cells[x][y].block.m_isFullLineX = true;
                    }
                }
                // Each placed block gets one tag per full line through it, so a block on two
                // cleared lines ends with tag 2, which showLineScore uses to pick where the score
                // shows.
                for (BlockTagPoint tagPoint : tagPoints) {
                    if (tagPoint.x == x) {
                        tagPoint.tag = tagPoint.tag + 1;
                    }
                }
            }
        }

        for (int y = 0; y < CELL_MAX_Y; y++) {
            if (isLineYFull(m_cells, y)) {
                fullLineCount++;
                for (int x = 0; x < CELL_MAX_X; x++) {
                    if (m_cells[x][y].block != null) {
                        m_cells[x][y].block.m_isFullLineY = true;
                    }
                }
                for (BlockTagPoint tagPoint : tagPoints) {
                    if (tagPoint.y == y) {
                        tagPoint.tag = tagPoint.tag + 1;
                    }
                }
            }
        }

        // Marking first and removing afterwards matters: a block on two full lines must stay in
        // its cell while the second line is still being checked.
        boolean needShake = false;

        for (int x = 0; x < CELL_MAX_X; x++) {
            for (int y = 0; y < CELL_MAX_Y; y++) {
                Block block = m_cells[x][y].block;
                if (block != null) {
                    float removeDelay = -1;
                    if (block.m_isFullLineX) {
                        // Delay grows 0.08 s per cell of distance from the stored start row: start
                        // row 5 and a block at row 0 give 0.15 + 5 * 0.08 = 0.55 s, so the clear
                        // ripples outward from the dropped group.
                        removeDelay = 0.15f + Math.abs(y - xIndexMinY[x]) * 0.08f;
                        m_cells[x][y].block = null;
                    } else if (block.m_isFullLineY) {
                        removeDelay = 0.15f + Math.abs(x - yIndexMinX[y]) * 0.08f;
                        m_cells[x][y].block = null;
                    }
                    if (removeDelay > 0) {
                        block.disappear(removeDelay);
                        needShake = true;
                        // Image key and position are captured now because the cell is already
                        // emptied and the block disappears before the callback fires.
                        int imgKey = block.getCurrentShowKey();
                        Vector2 v = cellIndexToCenter(x, y);
                        runAction(tw.Callback((action) -> {
                            showBreakEffect(v.x, v.y, imgKey);
                        }).delay(removeDelay));
                    }
                }
            }
        }
        // The scene shakes only when two or more lines clear at once.
        if (needShake && fullLineCount >= 2) {
            runAction(tw.Shake(0.4f, 3, 3).delay(0.2f));
        }
        return fullLineCount;
    }

    /**
     * Pops the line score over the cleared blocks, in the group's colour, plays the sound for the
     * line count and, for more than one line, shows a rating sprite 0.9 s later.
     */
    public void showLineScore(int score, int groupColorKey, BlockTagPoint[] tagPoints, int removeLineCount) {
        boolean isDoubleClear = false;
        // A double clear means some placed block sat on two cleared lines; then only those blocks
        // set the score position, otherwise blocks on exactly one line do.
        for (BlockTagPoint tagPoint : tagPoints) {
            if (tagPoint.tag > 1)
                isDoubleClear = true;
        }
        BlockTagPoint lastPoint = null;
        float left = 1000000000;
        float right = 0;
        float top = 1000000000;
        float bottom = 0;
        // left and top start huge and collect the smallest left and top edges; right and bottom
        // start at 0 and collect the largest right and bottom edges. For one block at (2,3): edges
        // 128..186 and 190.5..248.5, so the center is (157, 219.5).
        for (BlockTagPoint point : tagPoints) {
            boolean fill = false;
            if (isDoubleClear && point.tag >= 2) {
                fill = true;
            } else if (!isDoubleClear && point.tag == 1) {
                fill = true;
            }
            if (!fill)
                continue;
            // A qualifying block widens the box only when it is the first or when
            // BlockTagPoint.isNear accepts it against the last one accepted.
            if (lastPoint == null || lastPoint.isNear(point)) {
                float l = cellIndexToLeft(point.x);
                float t = cellIndexToTop(point.y);
                float r = l + CELL_SIZE;
                float b = t + CELL_SIZE;
                if (l < left)
                    left = l;
                if (t < top)
                    top = t;
                if (r > right)
                    right = r;
                if (b > bottom)
                    bottom = b;
                lastPoint = point;
            }
        }
        float sx = (left + right) * 0.5f;
        float sy = (top + bottom) * 0.5f;
        GNode scoreNode = new GNode();
        // The score sits at the box centre, shifted 2 px left, and the shadow copy is offset (1,
        // 2) behind it.
        scoreNode.setXY(sx - 2, sy);

        m_lineScoreLayer.addChild(scoreNode);

        GTextField shadowNode = new GTextField("ui://lm9e3o0twjfr95", score + "");
        shadowNode.setPivotXY(0.5f, 0.5f, true);
        shadowNode.setFontSize(45);
        shadowNode.setXY(1, 2);
        shadowNode.setName("shadowText");
        shadowNode.setColor(0x0);
        scoreNode.addChild(shadowNode);

        GTextField scoreText = new GTextField("ui://lm9e3o0twjfr95", score + "");
        scoreText.setPivotXY(0.5f, 0.5f, true);
        scoreText.setFontSize(45);
        scoreNode.addChild(scoreText);
        scoreText.setName("fullLineScoreText");
        // Colour keys 1 to 7 pick a fixed text colour; any other key keeps the text field's
        // default colour.
        switch (groupColorKey) {
            case 1: {
                scoreText.setColor(0xcc0917);
                break;
            }
            case 2: {
                scoreText.setColor(0x092bcc);
                break;
            }
            case 3: {
                scoreText.setColor(0x7209cc);
                break;
            }
            case 4: {
                scoreText.setColor(0x09cc0d);
                break;
            }
            case 5: {
                scoreText.setColor(0xcc6509);
                break;
            }
            case 6: {
                scoreText.setColor(0xd0c90e);
                break;
            }
            case 7: {
                scoreText.setColor(0x0ed0c5);
                break;
            }
        }

        scoreNode.setScale(0);
        // Waits 0.6 s, wobbles in over 0.5 s, holds 0.6 s, then shrinks and fades over 0.3 s and
        // removes itself, about 2 s in all.
        scoreNode.runAction(tw.Sequence(
                tw.Delay(0.6f),
                tw.ScaleTo(0.1f, 1.1f),
                tw.ScaleTo(0.1f, 0.95f),
                tw.ScaleTo(0.1f, 1.05f),
                tw.ScaleTo(0.1f, 0.98f),
                tw.ScaleTo(0.1f, 1),
                tw.Delay(0.6f),
                tw.Spawn(tw.ScaleTo(0.3f, 0, "backIn"), tw.AlphaTo(0.3f, 0).delay(0.1f)),
                tw.RemoveSelf()
        ));
        // lineSounds is indexed like lineScores, by line count minus one; a null or empty entry
        // means no sound.
        String lineSoundId = m_metadata.m_scoreMeta.lineSounds.get(removeLineCount - 1);
        if (lineSoundId != null && !lineSoundId.isEmpty()) {
            m_mainStage.m_audioManager.playSound(lineSoundId);
        }

        if (removeLineCount > 1) {
            runAction(tw.Callback(0.9f, (action -> {
                showRateText(removeLineCount, sx, sy - 50);
            })));
        }
    }

    /**
     * rate picks lineRates entry rate - 1; a null or empty entry shows nothing.
     */
    public void showRateText(int rate, float sx, float sy) {
        String rateSpriteName = m_metadata.m_scoreMeta.lineRates.get(rate - 1);
        if (rateSpriteName == null || rateSpriteName.isEmpty()) {
            return;
        }

        GSprite rateSprite = new GSprite("main/img/评分/" + rateSpriteName);
        rateSprite.setXY(sx, sy);
        rateSprite.setPivotXY(0.5f, 0.7f, true);

        // The sprite is pushed back inside the cell layer's width on whichever side it overflows.
        if (util.getLeftX(rateSprite) < 0) {
            util.setToLeft(rateSprite, 0);
        }
        if (util.getRightX(rateSprite) > m_cellLayer.getWidth()) {
            util.setToRight(rateSprite, m_cellLayer.getWidth());
        }

        rateSprite.setScale(0);
        rateSprite.setAlpha(0);
        rateSprite.runAction(tw.ScaleTo(0.4f, 1, "backOut"));
        rateSprite.runAction(tw.Sequence(tw.AlphaTo(0.2f, 1)));
        rateSprite.runAction(tw.Sequence(
                tw.Delay(1), tw.ScaleTo(0.2f, 1.1f), tw.ScaleTo(0.2f, 1.4f)
        ));
        // The main sprite pops in, swells after 1 s and fades out at about 1.17 s; the second copy
        // below flashes at 1.08 s and grows to 1.8 as an echo.
        rateSprite.runAction(tw.Sequence(tw.Delay(1), tw.Delay(0.17f), tw.AlphaTo(0.12f, 0), tw.RemoveSelf()));

        m_lineScoreLayer.addChild(rateSprite);

        GSprite rateSprite2 = new GSprite("main/img/评分/" + rateSpriteName);
        rateSprite2.setScale(0.8f);
        rateSprite2.setAlpha(0);
        rateSprite2.runAction(tw.Sequence(
                tw.Delay(1.08f), tw.ScaleTo(0.2f, 1.8f)
        ));
        rateSprite2.runAction(tw.Sequence(
                tw.Delay(1.08f), tw.AlphaTo(0.05f, 1), tw.AlphaTo(0.2f, 0), tw.RemoveSelf()
        ));
        rateSprite2.setPivotXY(0.5f, 0.7f, true);
        rateSprite2.setXY(rateSprite);

        m_lineScoreLayer.addChild(rateSprite2);
    }

    /**
     * Three particle systems start at once at the cell centre; the gem-break one is added 0.1 s
     * later and textured with the cleared block's image key.
     */
    public void showBreakEffect(float tx, float ty, int imgKey) {
        GParticle particle = new GParticle("res/particles/smoke.plist");
        m_cellEffectLayer.addChild(particle);
        particle.setIsAutoRemove(true);
        particle.setXY(tx, ty);
        particle.setScale(0.3f);

        particle = new GParticle("res/particles/starbomb.plist");
        m_cellEffectLayer.addChild(particle);
        particle.setIsAutoRemove(true);
        particle.setXY(tx, ty);
        particle.setAlpha(0);
        particle.setScale(0.8f);
        particle.runAction(tw.AlphaTo(0.08f, 1));

        particle = new GParticle("res/particles/star_smoke.plist");
        m_cellEffectLayer.addChild(particle);
        particle.setIsAutoRemove(true);
        particle.setXY(tx, ty);
        particle.setScale(0.9f);


        runAction(tw.Callback((action) -> {
            GParticle particle2 = new GParticle("res/particles/gem_break.plist");
            m_cellEffectLayer.addChild(particle2);
            particle2.setIsAutoRemove(true);
            particle2.setXY(tx, ty);
            particle2.setTextureWithUrl("main/img/suipian_0" + imgKey);
        }).delay(0.1f));
    }


    /**
     * When the group may be dropped at its current spot, shows a preview of it on the board and
     * marks every line the drop would complete; otherwise hides the preview and clears those
     * marks.
     */
    public void updatePhantomNode(BlockGroup bg) {
        if (allowPutDownBlockGroup(bg)) {
            if (bg.m_phantomNode == null) {
                bg.m_phantomNode = new GNode();
                m_phantomLayer.addChild(bg.m_phantomNode);
                for (int i = 0; i < bg.getBlockCount(); i++) {
                    Block block = createBlock(bg.getBlockImgKey(i));
                    bg.m_phantomNode.addChild(block);
                }
            }
            // Starts from a fresh copy of the live board on every call, so marks from the previous
            // position do not linger.
            for (int x = 0; x < CELL_MAX_X; x++) {
                for (int y = 0; y < CELL_MAX_Y; y++) {
                    m_phantomCells[x][y].block = m_cells[x][y].block;
                }
            }
            bg.m_phantomNode.setVisible(true);

            String xIndexKey = null;
            // The preview node's children are the preview blocks created in the same order as the
            // group's blocks, so child i matches block i.
            GNode[] blocks = bg.m_phantomNode.getChildren().items;
            for (int i = 0; i < bg.getBlockCount(); i++) {
                Block block = (Block) blocks[i];
                int blockXIndex = bg.getBlockWorldXIndex(i);
                int blockYIndex = bg.getBlockWorldYIndex(i);
                Vector2 v = cellIndexToCenter(blockXIndex, blockYIndex);

                block.setXY(v.x, v.y);
                block.setXYIndex(blockXIndex, blockYIndex);

                // After the loop this holds the last preview block's image key, which is used to
                // mark every block on a completed line.
                xIndexKey = block.getImgKey();
                m_phantomCells[blockXIndex][blockYIndex].block = block;
            }

            // Lines not completed get their mark cleared, so moving the group off a completing
            // spot removes the mark.
            for (int y = 0; y < CELL_MAX_Y; y++) {
                if (isLineXFull(m_phantomCells, y)) {
                    for (int x = 0; x < CELL_MAX_X; x++) {
                        m_phantomCells[y][x].block.setPhantomKeyX(xIndexKey);
                    }
                } else {
                    for (int x = 0; x < CELL_MAX_X; x++) {
                        if (m_phantomCells[y][x].block != null) {
                            m_phantomCells[y][x].block.setPhantomKeyX(null);
                        }
                    }
                }
            }
            for (int x = 0; x < CELL_MAX_X; x++) {
                if (isLineYFull(m_phantomCells, x)) {
                    for (int y = 0; y < CELL_MAX_Y; y++) {
                        m_phantomCells[y][x].block.setPhantomKeyY(xIndexKey);
                    }
                } else {
                    for (int y = 0; y < CELL_MAX_Y; y++) {
                        if (m_phantomCells[y][x].block != null) {
                            m_phantomCells[y][x].block.setPhantomKeyY(null);
                        }
                    }
                }
            }
        } else {
            // Hiding also clears both marks on every real board block, since the preview wrote
            // them through the shared references.
            if (bg.m_phantomNode != null) {
                bg.m_phantomNode.setVisible(false);
                for (int x = 0; x < CELL_MAX_X; x++) {
                    for (int y = 0; y < CELL_MAX_Y; y++) {
                        if (m_cells[x][y].block != null) {
                            m_cells[x][y].block.setPhantomKeyX(null);
                            m_cells[x][y].block.setPhantomKeyY(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * A shape fits at an offset only when each of its points, shifted by that offset, is an empty
     * cell inside the grid.
     */
    private boolean allowPlace(int offsetx, int offsety, CellPoint[] worldPoints) {
        for (CellPoint worldPoint : worldPoints) {
            int cellX = worldPoint.x + offsetx;
            int cellY = worldPoint.y + offsety;
            if (!isValidCellPoint(cellX, cellY)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tries all 64 non-negative offsets from (0, 0) to (7, 7) and returns, for each fitting one,
     * the shifted board cells; an empty result means the group cannot be placed anywhere.
     */
    public Array<CellPoint[]> getBlockGroupPlaceList(BlockGroup bg) {
        CellPoint[] cellPoints = bg.getCellPointList();
        Array<CellPoint[]> cellPointsArray = new Array<>(true, 0, CellPoint[].class);
        for (int cx = 0; cx < CELL_MAX_X; cx++) {
            for (int cy = 0; cy < CELL_MAX_Y; cy++) {
                if (allowPlace(cx, cy, cellPoints)) {
                    CellPoint[] result = new CellPoint[cellPoints.length];
                    for (int i = 0; i < cellPoints.length; i++) {
                        result[i] = new CellPoint(cellPoints[i].x + cx, cellPoints[i].y + cy);
                    }
                    cellPointsArray.add(result);
                }
            }
        }
        return cellPointsArray;
    }

    /**
     * x,y,key|x,y,key
     */
    public String getCellString() {
        String tempStr = "", end = "|";
        // Blocks are written column by column and joined with "|", e.g. "0,5,3|2,1,4"; an empty
        // board gives an empty string.
        for (int x = 0; x < CELL_MAX_X; x++) {
            for (int y = 0; y < CELL_MAX_Y; y++) {
                Block block = m_cells[x][y].block;
                if (block != null) {
                    if (!tempStr.isEmpty())
                        tempStr += end;
                    tempStr += block.m_xIndex + "," + block.m_yIndex + "," + block.m_key;
                }
            }
        }
        return tempStr;
    }

    /**
     * x,y,key|x,y,key
     */
    public void generateCellsWithStr(String str) {
        // Rebuilds blocks as image "block_" + key; entries aimed at occupied or out-of-range cells
        // are skipped by addBlockTo.
        if (str == null)
            return;
        if (str.isEmpty())
            return;
        try {
            String[] arr = str.split("\\|");
            if (arr.length == 1 && arr[0].isEmpty())
                return;
            for (String param : arr) {
                String[] cellXYKey = param.split(",");
                int x = Integer.parseInt(cellXYKey[0]);
                int y = Integer.parseInt(cellXYKey[1]);
                int key = Integer.parseInt(cellXYKey[2]);
                addBlockTo("block_" + key, x, y);
            }
        } catch (Exception e) {
            // A malformed entry stops parsing there; blocks added before it stay on the board.
            e.printStackTrace();
        }
    }

    /**
     * key|key
     */
    public String getBlockGroupString() {
        // Keys are written by slot, leaving empty slots blank: groups in slots 0 and 2 give
        // "b1||b3".
        String tempStr = "", end = "|";
        Array<String> tempArray = new Array<>(String.class);
        for (int i = 0; i < m_blockGroups.size; i++) {
            BlockGroup tempGroup = m_blockGroups.get(i);
            if (tempGroup.m_groupIndex + 1 > tempArray.size)
                tempArray.setSize(tempGroup.m_groupIndex + 1);
            tempArray.set(tempGroup.m_groupIndex, tempGroup.m_key);
        }

        for (int i = 0; i < tempArray.size; i++) {
            if (i > 0)
                tempStr += end;
            String group = tempArray.get(i);
            if (group != null) {
                tempStr += group;
            }
        }
        return tempStr;
    }

    /**
     * key|key
     */
    public void generateBlockGroupsWithStr(String str) {
        // The position in the string becomes the slot, so "b1||b3" recreates groups in slots 0 and
        // 2; empty entries are skipped but still count as slots.
        if (str == null)
            return;
        if (str.isEmpty())
            return;
        try {
            // String.split drops trailing empty entries, so a trailing "|" adds no extra slot.
            String[] keys = str.split("\\|");
            if (keys.length == 1 && keys[0].isEmpty())
                return;
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                if (!key.isEmpty()) {
                    BlockGroup bg = addBlockGroup(key, i);
                    bg.runActionToTargetXY();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the listeners added in initWithUIItem so the player and stage stop calling into
     * a disposed scene.
     */
    @Override
    public void onDispose() {
        super.onDispose();
        m_player.removeListener(this);
        m_mainStage.removeKeyDownListener(this);
        m_mainStage.removeKeyUpListener(this);
    }

    /**
     * Restores the board and the one group taken back, then refreshes place lists and the hint and
     * closes any tip dialog; the back button is updated even when the result is null.
     */
    @Override
    public void onBackStepSuccess(Player.BackStepResult result) {
        if (result != null) {
            clearCells();
            generateCellsWithStr(result.blocks);
            // When the player flags it, every pending group is dropped before the restored one is
            // added back.
            if (result.needClearGroups) {
                clearAllBlockGroups();
            }
            // Only the first group in the restored slot is replaced, then the restored group is
            // placed straight at its target without animation.
            for (BlockGroup bg : m_blockGroups) {
                if (bg.m_groupIndex == result.groupPosition.groupIndex) {
                    removeBlockGroup(bg);
                    break;
                }
            }
            addBlockGroup(result.groupPosition.key, result.groupPosition.groupIndex).setToTargetXY();
            updateScoreText();
            for (BlockGroup bg : m_blockGroups) {
                bg.refreshPlaceList();
            }
            updateTipCellNodeState();
            if (m_backTipDialog != null) {
                m_backTipDialog.close();
            }
            if (m_refreshTipDialog != null) {
                m_refreshTipDialog.close();
            }
        }
        updateBackBtnState();
    }

    /**
     * Rebuilds all pending groups from the player's saved group string and closes any open tip
     * dialog.
     */
    @Override
    public void onRefreshPlaceSuccess() {
        clearAllBlockGroups();
        generateBlockGroupsWithStr(m_player.m_roundBlockGroupsStr);
        if (m_backTipDialog != null) {
            m_backTipDialog.close();
        }
        if (m_refreshTipDialog != null) {
            m_refreshTipDialog.close();
        }
    }

    /**
     * Only config updates for the back-video server id refresh the button.
     */
    @Override
    public void onABDataUpdate(int server_id) {
        if (server_id == m_mainStage.m_valueConfig.backvideo.server_id) {
            updateBackBtnState();
        }
    }


    /**
     * Loads the tutorial layout for guide steps 0 to 2; steps 0 and 1 lock drops to the guide spot
     * and show the finger, step 2 loads its layout without either, and later steps only remove any
     * leftover guide box.
     */
    public void checkGuideStage() {

        m_isGuiding = false;

        JsonMeta.StageMeta stageMeta = null;
        if (m_player.m_guideStep == 0) {
            m_isGuiding = true;
            stageMeta = m_metadata.m_guideMeta.stage1;
        } else if (m_player.m_guideStep == 1) {
            m_isGuiding = true;
            stageMeta = m_metadata.m_guideMeta.stage2;
        } else if (m_player.m_guideStep == 2) {
            stageMeta = m_metadata.m_guideMeta.stage3;
        }
        if (m_guideBox != null) {
            m_guideBox.dispose();
            m_guideBox = null;
        }
        // A stage load wipes the score, board and groups, so it must run before
        // checkBlockGroupCount refills anything.
        if (stageMeta != null) {
            m_player.clearScore();
            clearCells();
            clearAllBlockGroups();

            updateScoreText();
            // The tutorial group id is forced to the stage's colour, replacing the random one.
            m_blockIdImgs.put(stageMeta.groupKey, "block_" + stageMeta.colorKey);

            generateCellsWithStr(stageMeta.blocks);
            generateBlockGroupsWithStr(stageMeta.groups);


            // The stage's group string must yield at least one group, since the finger path starts
            // at the first group's target.
            BlockGroup tempGroup = m_blockGroups.items[0];

            m_guideStartPos = m_blockGroupLayer.convertToWorldXY(tempGroup.m_targetX, tempGroup.m_targetY);
            m_guideStartPos.y = m_guideStartPos.y - 5;

            // The end point uses CELL_SIZE alone, without spacing, to turn the stage's end values
            // into cell-layer coordinates.
            m_guideEndPos = m_cellLayer.convertToWorldXY(stageMeta.endX * CELL_SIZE, stageMeta.endY * CELL_SIZE);
            m_guideXIndex = stageMeta.xIndex;
            m_guideYIndex = stageMeta.yIndex;


            if (m_player.m_guideStep != 2) {
                if (m_fingerNode == null) {
                    m_fingerNode = m_mainStage.m_fairygui.createWithUrl("main/手指");
                    m_guideLayer.addChild(m_fingerNode);
                }
                m_fingerNode.setVisible(true);

                if (m_player.m_guideStep == 0 || m_player.m_guideStep == 1) {
                    GNode tempBox = m_mainStage.m_fairygui.createWithUrl(m_player.m_guideStep == 0 ? "main/img/box_01" : "main/img/box_03");
                    Vector2 vec = cellIndexToCenter(stageMeta.xIndex, stageMeta.yIndex);
                    tempBox.setPivotXY(0.5f, 0.5f, true);
                    tempBox.setPosition(vec);
                    tempBox.setSize(62, 62);

                    // In step 1 the box is shifted by 29 (half a CELL_SIZE) in x and y and
                    // enlarged to 120, so it spans more than one cell.
                    if (m_player.m_guideStep == 1) {
                        vec.x = vec.x + 29;
                        vec.y = vec.y + 29;
                        tempBox.setPosition(vec);
                        tempBox.setSize(120, 120);
                    }

                    m_cellLayer.addChild(tempBox);
                    tempBox.setAlpha(0);
                    // The box blinks forever, on 1 s and off 1 s, until the next drop or guide
                    // check disposes it.
                    tempBox.runAction(tw.Sequence(
                                    tw.AlphaTo(0.05f, 1),
                                    tw.Delay(1),
                                    tw.AlphaTo(0.05f, 0),
                                    tw.Delay(1)
                            ).repeat(-1)
                    );
                    m_guideBox = tempBox;
                }
                updateFingerPosition();
            }
            updateBackBtnState();
        }
    }


    /**
     * Restarts four looping tweens: the finger shrinks as if pressing, slides from the group to
     * the target, fades in and out, and the touch point pops; removing old actions first keeps
     * restarts from stacking them.
     */
    public void updateFingerPosition() {
        GNode pointNode = m_fingerNode.m_objs.get("m_point");
        Vector2 startPoint = m_guideStartPos;
        Vector2 endPoint = m_guideEndPos;

        m_fingerNode.removeAllActions();
        pointNode.removeAllActions();

        m_fingerNode.runAction(tw.Sequence(
                tw.ScaleTo(0.2f, 0.7f).delay(0.1f),
                tw.Delay(0.9f),
                tw.ScaleTo(0.2f, 1.0f),
                tw.Delay(0.3f)
        ).repeat(-1));

        m_fingerNode.runAction(tw.Sequence(
                tw.MoveFromTo(1, startPoint.x, startPoint.y, endPoint.x, endPoint.y, "quadOut").delay(0.4f),
                tw.Delay(0.3f)
        ).repeat(-1));

        m_fingerNode.runAction(tw.Sequence(
                tw.AlphaTo(0.2f, 1),
                tw.Delay(1),
                tw.AlphaTo(0.2f, 0),
                tw.Delay(0.3f)
        ).repeat(-1));


        pointNode.setScale(0);
        pointNode.runAction(tw.Sequence(
                tw.ScaleTo(0.25f, 1f).delay(0.05f),
                tw.Delay(0.9f),
                tw.ScaleTo(0.2f, 0),
                tw.Delay(0.3f)
        ).repeat(-1));
    }

    /**
     * Frame time is fed only to m_timer, which runs the delayed guide check set in
     * putDownBlockGroup.
     */
    @Override
    public void update(float dt) {
        m_timer.update(dt);
    }

    /**
     * The finger is hidden during a drag; onTouchUpBlockGroup shows it again and restarts its loop
     * only while a tutorial step is running.
     */
    public void onTouchDownBlockGroup(BlockGroup bg) {
        if (m_fingerNode != null) {
            m_fingerNode.setVisible(false);
        }
        m_mainStage.m_audioManager.playSound("main/sound/move_up");
    }

    public void onTouchUpBlockGroup(BlockGroup bg) {
        if (m_fingerNode != null && m_isGuiding) {
            m_fingerNode.setVisible(true);
            updateFingerPosition();
        }
    }

    /**
     * Shows a hint when the choice is forced: a single pending group with exactly one placement,
     * or several groups where none has more than one placement and all groups with exactly one
     * share the same key; the first such group's only placement is highlighted.
     */
    void updateTipCellNodeState() {
        CellPoint[] cellPoints = null;
        if (m_gameState != -1) {
            BlockGroup[] tempGroups = m_blockGroups.items;
            if (m_blockGroups.size == 1) {
                if (tempGroups[0] != null && tempGroups[0].m_placeList != null && tempGroups[0].m_placeList.size == 1)
                    cellPoints = tempGroups[0].m_placeList.items[0];
            } else if (m_blockGroups.size > 0) {
                int canPlaceCount = 0;
                BlockGroup[] canPlaceGroups = new BlockGroup[m_blockGroups.size];
                // Groups with no placement are skipped; any group with more than one placement
                // cancels the hint. Example: counts 1, 0, 1 with equal keys hint; counts 1, 3 do
                // not.
                for (int i = 0; i < m_blockGroups.size; i++) {
                    BlockGroup tempGroup = m_blockGroups.items[i];
                    if (tempGroup.m_placeList != null && tempGroup.m_placeList.size == 1) {
                        canPlaceGroups[canPlaceCount] = m_blockGroups.items[i];
                        canPlaceCount++;
                    } else if (tempGroup.m_placeList.size > 1) {
                        canPlaceCount = 0;
                        break;
                    }
                }
                if (canPlaceCount >= 1) {
                    boolean flag = true;
                    for (int i = 1; i < canPlaceCount; i++) {
                        if (!canPlaceGroups[i].m_key.equals(canPlaceGroups[0].m_key)) {
                            flag = false;
                        }
                    }
                    if (flag)
                        cellPoints = canPlaceGroups[0].m_placeList.items[0];
                }
            }
        }
        if (cellPoints != null) {
            showTipCellNode(cellPoints);
        } else {
            hideTipCellNode();
        }
    }

    /**
     * Disposes every hint sprite and clears the array, so updateTipCellNodeState can call it
     * freely when no hint applies.
     */
    private void hideTipCellNode() {
        if (m_tipCellNodes != null) {
            for (int i = 0; i < m_tipCellNodes.length; i++) {
                m_tipCellNodes[i].dispose();
            }
            m_tipCellNodes = null;
        }
    }

    /**
     * Old hints are always removed first, so the array is rebuilt to the new placement's length.
     */
    public void showTipCellNode(CellPoint[] cellPoints) {
        hideTipCellNode();
        if (m_tipCellNodes == null) {
            m_tipCellNodes = new GNode[cellPoints.length];
        }
        for (int i = 0; i < cellPoints.length; i++) {
            GSprite tipCellNode = new GSprite("main/img/box_02");
            tipCellNode.setPivotXY(0.5f, 0.5f, true);
            tipCellNode.setPosition(cellIndexToCenter(cellPoints[i].x, cellPoints[i].y));
            m_cellLayer.addChild(tipCellNode);

            tipCellNode.setAlpha(0);
            // Each hint cell fades in over 0.5 s, holds 0.35 s, fades out and waits again,
            // repeating until hideTipCellNode disposes it.
            tipCellNode.runAction(tw.Sequence(
                            tw.AlphaTo(0.5f, 1),
                            tw.Delay(0.35f),
                            tw.AlphaTo(0.5f, 0),
                            tw.Delay(0.35f)
                    ).repeat(-1)
            );

            m_tipCellNodes[i] = tipCellNode;
        }
    }

    /**
     * BACK toggles the exit dialog: a second press closes it and reports the key handled, while
     * opening it returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            if (m_exitGameDialog != null) {
                m_exitGameDialog.close();
                m_exitGameDialog = null;
                return true;
            }
            openExitGameDialog(0);
        }
        return false;
    }

    /**
     * Desktop only: F1 acts as the back key, and if no dialog closed, the key is still passed to
     * the debug handler.
     */
    @Override
    public boolean onKeyUp(int keyCode) {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (keyCode == Input.Keys.F1) {
                if (handleBackKey())
                    return true;
            }
            testKeyUp(keyCode);
        }
        return false;
    }
}
