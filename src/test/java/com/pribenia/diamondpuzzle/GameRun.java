package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.calrivio.GNode;
import com.calrivio.HeadlessGdx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: the game as the desktop launcher joins it (GameApp over DesktopGameSdk), on the
 * headless backend, driven frame by frame with touches and keys in design coordinates.
 */
class GameRun {
    /** The desktop SDK, noting each store, leaderboard and privacy call, with AB data a test sets. */
    static class Sdk extends DesktopGameSdk {
        final List<String> calls = new ArrayList<>();
        final Map<Integer, String> ab = new HashMap<>();

        @Override
        public String getABJsonData(int serverId) {
            return ab.get(serverId);
        }

        @Override
        public void openStoreLink() {
            calls.add("openStoreLink");
        }

        @Override
        public void showLeaderboard() {
            calls.add("showLeaderboard");
        }

        @Override
        public void showPrivacyCenter() {
            calls.add("showPrivacyCenter");
        }
    }

    final Sdk sdk;
    final GameApp app;

    static Preferences prefs() {
        HeadlessGdx.start();
        return Gdx.app.getPreferences("DiamondPuzzle");
    }

    /** A fresh player past the guide, or the saved state the test left in prefs(). */
    static Preferences freshPlayer() {
        Preferences prefs = prefs();
        prefs.clear();
        prefs.putInteger("guideStep", 3);
        prefs.flush();
        return prefs;
    }

    /** A saved round in play with these cells ("x,y,colour|…") and this tray ("key|key|key"). */
    static Preferences savedRound(String cells, String tray) {
        Preferences prefs = freshPlayer();
        prefs.putInteger("roundState", Player.ROUND_START);
        prefs.putString("roundCells", cells);
        prefs.putString("roundBlockGroups", tray);
        prefs.flush();
        return prefs;
    }

    /** Cells of colour 1 at every (x, y) where filled says so. */
    static String cells(java.util.function.BiPredicate<Integer, Integer> filled) {
        StringBuilder s = new StringBuilder();
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++)
                if (filled.test(x, y))
                    s.append(s.length() == 0 ? "" : "|").append(x).append(',').append(y).append(",1");
        return s.toString();
    }

    /** Starts the game and runs it until the game scene is up and the tray is in place. */
    GameRun() {
        this(new Sdk());
    }

    GameRun(Sdk sdk) {
        HeadlessGdx.start();
        HeadlessGdx.s_exitCalled = false;
        this.sdk = sdk;
        app = new GameApp(sdk);
        app.create();
        waitForScene();
    }

    /** Runs frames until a game scene is up; the assets load on the asset manager's thread. */
    void waitForScene() {
        for (int i = 0; i < 6000 && scene() == null; i++) {
            app.render();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        seconds(1);
    }

    void seconds(float seconds) {
        for (int i = 0; i < seconds * 60; i++)
            app.render();
    }

    MainStage stage() {
        return app.m_stage;
    }

    Player player() {
        return app.m_stage.m_player;
    }

    GameScene scene() {
        for (GNode child : app.m_stage.getChildren())
            if (child instanceof GameScene)
                return (GameScene) child;
        return null;
    }

    GNode layer(String name) {
        return scene().m_objs.get(name);
    }

    /** The last open dialog or overlay of the given class (on the scene or the stage), or null. */
    <T> T top(Class<T> type) {
        T found = null;
        for (GNode parent : new GNode[]{app.m_stage, scene()})
            if (parent != null)
                for (GNode child : parent.getChildren())
                    if (type.isInstance(child))
                        found = type.cast(child);
        return found;
    }

    List<BlockGroup> tray() {
        List<BlockGroup> groups = new ArrayList<>();
        for (GNode child : layer("m_blockGroupLayer").getChildren())
            if (child instanceof BlockGroup)
                groups.add((BlockGroup) child);
        return groups;
    }

    int blocksOnGrid() {
        int count = 0;
        for (GNode child : layer("m_cellLayer").getChildren())
            if (child instanceof Block)
                count++;
        return count;
    }

    void tap(GNode node) {
        Vector2 p = node.convertToWorldXY(node.getWidth() / 2, node.getHeight() / 2);
        stage().touchDown((int) p.x, (int) p.y, 0, 0);
        stage().touchUp((int) p.x, (int) p.y, 0, 0);
        seconds(0.1f);
    }

    /** Taps a named button of the topmost dialog of that class once its opening tween is over. */
    void tap(Class<? extends GNode> dialog, String button) {
        seconds(0.6f);
        tap(top(dialog).m_objs.get(button));
    }

    void key(int keycode) {
        stage().keyDown(keycode);
        stage().keyUp(keycode);
        app.render();
    }

    private int m_x, m_y;

    /**
     * Picks a group up and drags it until its top-left block is over the given cell. The group
     * finds its cell from the last drawn frame, so each move is followed by a frame and a nudge.
     */
    void drag(BlockGroup group, int cellX, int cellY) {
        Vector2 p = group.parent.convertToWorldXY(group.getX(), group.getY());
        m_x = (int) p.x;
        m_y = (int) p.y;
        stage().touchDown(m_x, m_y, 0, 0);
        seconds(0.2f);
        moveBy(0, 0);
        for (int i = 0; i < 4 && (group.m_xIndex != cellX || group.m_yIndex != cellY); i++)
            moveBy(Math.round((cellX - group.m_xIndex) * 62.5f), Math.round((cellY - group.m_yIndex) * 62.5f));
    }

    private void moveBy(int dx, int dy) {
        m_x += dx;
        m_y += dy;
        stage().touchDragged(m_x, m_y + 1, 0);
        app.render();
        stage().touchDragged(m_x, m_y, 0);
        app.render();
    }

    void drop() {
        stage().touchUp(m_x, m_y, 0, 0);
        seconds(0.5f);
    }

    void stop() {
        app.dispose();
    }
}
