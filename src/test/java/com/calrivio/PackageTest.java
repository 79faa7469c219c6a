/*
 * Loads the two real .fui packages and seven particle plists into one GStage in @BeforeClass, then
 * builds components by URL and checks their named children and types. It also checks that images,
 * sounds and particles resolve, and it tests a few layout and touch behaviors. All tests share
 * that stage and its package data, so a test that edits item data must put it back. Two tests need
 * no packages: particle sizing from attribute data, and sub-buffer reads from an offset
 * ByteBuffer.
 */
package com.calrivio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The shipped UI packages load and build every component the game asks for. */
public class PackageTest {
    /**
     * Built once by load() and shared by every test in the class.
     */
    private static GStage stage;

    @BeforeClass
    public static void load() {
        HeadlessGdx.start();
        stage = new GStage();
        GStage.SceneAssetOption assets = new GStage.SceneAssetOption();
        assets.fuis.addAll("res/main.fui", "res/loading.fui");
        // The same seven names are checked again in itemsTheGameNamesResolve, so the two lists
        // must change together.
        for (String name : new String[]{"starbomb", "fire", "smoke", "star_smoke", "gem_break", "star_spark", "stone_smoke"})
            assets.particles.add("res/particles/" + name + ".plist");
        // the game's scene classes are plain nodes here; only the package content is checked
        for (String name : new String[]{"GameScene", "StartRoundDialog", "LoadingScene"})
            assets.classes.put(name, GNode::new);
        GStage.Option option = new GStage.Option();
        // This id must match the key under which the assets are put into option.assets below.
        option.assetId = "all";
        option.sceneUrl = "main/手指";
        option.assets.put("all", assets);
        stage.run(option);
    }

    /**
     * Looks up each name in the node's m_objs map and asserts it exists and is an instance of
     * type. The name is the assertion message, so a failure names the missing child. Since the map
     * holds GNodes, a GNode check proves only presence.
     */
    private static void expect(GNode node, Class<?> type, String... names) {
        for (String name : names) {
            assertNotNull(name, node.m_objs.get(name));
            assertTrue(name, type.isInstance(node.m_objs.get(name)));
        }
    }

    @Test
    public void gameSceneHasItsLayersTopAndBackButton() {
        GNode scene = stage.m_fairygui.createWithUrl("main/GameScene");
        expect(scene, GNode.class, "m_phantomLayer", "m_cellLayer", "m_effectLayer", "m_lineScoreLayer", "m_guideLayer",
                "m_blockGroupLayer", "m_gridLayer", "m_top");
        expect(scene.m_objs.get("m_top"), GTextField.class, "m_scoreText", "m_bestScoreText");
        expect(scene.m_objs.get("m_top"), GButton.class, "m_pauseBtn");
        expect(scene, GButton.class, "m_backBtn");
        expect(scene.m_objs.get("m_backBtn"), GSprite.class, "m_light", "m_gray");
        // The grid and cell layers must start at the same x, with a tolerance of 0.
        assertEquals(scene.m_objs.get("m_gridLayer").getX(), scene.m_objs.get("m_cellLayer").getX(), 0);
        // The package data alone supplies the 64 grid children; the test adds none.
        assertEquals(64, scene.m_objs.get("m_gridLayer").getChildrenCount());
        assertEquals(0, scene.m_objs.get("m_guideLayer").getX(), 0);
        assertTrue(scene.m_objs.get("m_blockGroupLayer").getWidth() > 0);
    }

    @Test
    public void dialogsAndPartsHaveTheirNamedChildren() {
        GNode start = stage.m_fairygui.createWithUrl("main/开局界面");
        expect(start, GProgressBar.class, "bar1", "bar2");
        // No frames are advanced, so playing the "rotate" and "close" transitions only has to find
        // them by name without throwing.
        start.m_transitions.play("rotate");
        start.m_transitions.play("close");
        expect(stage.m_fairygui.createWithUrl("main/暂停窗口"), GButton.class, "m_closeBtn", "m_gdprBtn", "m_restryBtn", "m_soundBtn");
        expect(stage.m_fairygui.createWithUrl("main/暂停窗口").m_objs.get("m_soundBtn"), GSprite.class, "m_on", "m_off");
        GNode failed = stage.m_fairygui.createWithUrl("main/GameFailedDialog");
        expect(failed, GButton.class, "m_startBtn", "m_evaluateBtn", "m_leaderbordBtn");
        expect(failed, GTextField.class, "m_scoreText", "m_bestScoreText");
        expect(failed, GNode.class, "m_cupIcon");
        GNode rate = stage.m_fairygui.createWithUrl("main/评星");
        expect(rate, GNode.class, "m_cup", "m_bg", "m_wing", "m_title", "m_star1", "m_star2", "m_star3", "m_star4", "m_star5");
        expect(rate, GButton.class, "m_closeBtn", "m_gotoBtn");
        expect(stage.m_fairygui.createWithUrl("main/退出游戏窗口"), GButton.class, "m_ok", "m_no");
        GNode refresh = stage.m_fairygui.createWithUrl("main/刷新提示弹窗");
        expect(refresh, GSprite.class, "m_block1", "m_block2", "m_block3");
        expect(refresh, GNode.class, "m_node1", "m_node2", "m_node3");
        expect(refresh, GButton.class, "m_closeBtn", "m_freeBtn");
        expect(stage.m_fairygui.createWithUrl("main/后退提示弹窗"), GButton.class, "m_closeBtn", "m_freeBtn");
        expect(stage.m_fairygui.createWithUrl("main/奖杯"), GNode.class, "m_wing", "m_cup", "m_lightbg");
        expect(stage.m_fairygui.createWithUrl("main/手指"), GNode.class, "m_point");
        GNode test = stage.m_fairygui.createWithUrl("main/TestLayer");
        // Covers m_btn1 through m_btn13 inclusive.
        for (int i = 1; i <= 13; i++)
            expect(test, GButton.class, "m_btn" + i);
        // The bar comes from loading.fui, the second package, so both packages must be loaded.
        expect(stage.m_fairygui.createWithUrl("loading/加载界面"), GProgressBar.class, "m_bar");
    }

    @Test
    public void itemsTheGameNamesResolve() {
        for (String url : new String[]{"ui://lm9e3o0tt56j7m", "ui://lm9e3o0thrloap", "ui://lm9e3o0tviced8", "ui://lm9e3o0tmo00df",
                "main/img/block_gray", "main/img/black_bg", "main/img/box_01", "main/img/box_02", "main/img/box_03", "main/img/评分/good"})
            assertNotNull(url, stage.m_fairygui.getItem(url).textureRect);
        // With i from 1 to 7 this checks block_1..block_7 and suipian_01..suipian_07; the "0" is
        // literal, so i = 10 would ask for suipian_010.
        for (int i = 1; i <= 7; i++) {
            assertNotNull(stage.m_fairygui.getItem("main/img/block_" + i).textureRect);
            assertNotNull(stage.m_fairygui.getItem("main/img/suipian_0" + i).textureRect);
        }
        // Sound items must carry a loaded sound rather than a texture.
        for (String url : new String[]{"ui://lm9e3o0tlqcfbv", "main/sound/put_down", "main/sound/move_up", "main/sound/breakrecord"})
            assertNotNull(url, stage.m_fairygui.getItem(url).sound);
        // "+120" is laid out in a bitmap-font item, and a width above 40 shows its glyphs were
        // measured.
        GTextField score = new GTextField("ui://lm9e3o0twjfr95", "+120");
        assertTrue(score.getWidth() > 40);
        for (String name : new String[]{"starbomb", "fire", "smoke", "star_smoke", "gem_break", "star_spark", "stone_smoke"}) {
            GParticleOption option = stage.m_fairygui.getParticle("res/particles/" + name + ".plist");
            assertNotNull(name, option.textureRect);
        }
    }

    @Test
    public void particleItemKeepsTheSizeItsDataGives() {
        GNodeAttrItem attr = new GNodeAttrItem();
        attr.name = "m_fire";
        attr.size = new Vector2(50, 40);
        attr.pitem = new UIPackageItem();
        attr.pitem.width = 100;
        attr.pitem.height = 80;
        attr.customData = new GNodeAttrItem.CustomData();
        attr.customData.fileName = "res/particles/fire.plist";
        GParticle fire = new GParticle();
        fire.resetAttrWith(attr);
        assertEquals(50, fire.getWidth(), 0);
        assertEquals(100, fire.m_rawWidth, 0);
    }

    @Test
    public void subBufferOfABufferWithAnOffsetReadsItsOwnBytes() {
        // The view starts at index 1 and spans 8 bytes, so it sees 0,0,0,4,0,0,0,7. readBuffer
        // takes 4 as a length and returns the next four bytes, 0,0,0,7, which read as the int 7.
        // Ignoring the offset would pull the leading 9 into the length.
        ByteBuffer outer = new ByteBuffer(new byte[]{9, 0, 0, 0, 4, 0, 0, 0, 7}, 1, 8);
        assertEquals(7, outer.readBuffer().readInt());
    }

    @Test
    public void buttonScalesWhilePressedAndClicksOnRelease() {
        GNode dialog = stage.m_fairygui.createWithUrl("main/退出游戏窗口");
        stage.addChild(dialog);
        stage.updateTransform();
        GButton yes = (GButton) dialog.m_objs.get("m_ok");
        Array<GButton> clicked = new Array<>();
        yes.addClickListener(clicked::add);
        // Pressing and releasing at the button's centre, cast to int for the touch calls, must
        // shrink centerScale to 0.9 while held, restore 1 on release, and fire exactly one click.
        int x = (int) (yes.getX() + yes.getWidth() / 2), y = (int) (yes.getY() + yes.getHeight() / 2);
        stage.touchDown(x, y, 0, 0);
        assertEquals(0.9f, yes.m_transform.centerScale, 1e-6);
        stage.touchUp(x, y, 0, 0);
        assertEquals(1f, yes.m_transform.centerScale, 1e-6);
        assertEquals(1, clicked.size);
        dialog.dispose();

        // a button whose data gives no press effect still clicks
        ComponentData.ButtonData data = (ComponentData.ButtonData) stage.m_fairygui.getItem("main/SmallBtn").componentData.extData;
        // downEffect is 0 on the shared package data only while plain is built, then set to 2, so
        // later tests that build SmallBtn see 2.
        data.downEffect = 0;
        GButton plain = (GButton) stage.m_fairygui.createWithUrl("main/SmallBtn");
        data.downEffect = 2;
        stage.addChild(plain);
        stage.updateTransform();
        plain.addClickListener(clicked::add);
        // Assumes (10,10) falls on plain at its default position. clicked already holds the first
        // button's click, so a second click makes the size 2.
        stage.touchDown(10, 10, 0, 0);
        stage.touchUp(10, 10, 0, 0);
        assertEquals(1f, plain.m_transform.centerScale, 1e-6);
        assertEquals(2, clicked.size);
        plain.dispose();
    }
}
