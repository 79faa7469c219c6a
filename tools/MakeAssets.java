/*
 * Builds two UI packages, a bitmap font, tone WAVs and particle plists from code. main makes the
 * output folders, then describes the main and loading packages and the particles. Each package is
 * a Pkg that turns every declared image, sound, font and component into a length-prefixed item
 * record, collects all strings into one deduplicated table, and hands each component a Comp to
 * gather its children. Images and components must be declared before a Comp refers to them by
 * name. write() comes last: it packs every image onto one atlas, then emits the items, sprites and
 * string table, while Painters draw each image's shape.
 */
import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.function.Consumer;

/**
 * Writes the game's UI packages (res/main.fui, res/loading.fui), their atlases, the bitmap font,
 * placeholder sounds and particle files under src/main/assets, from the description below.
 * Run from the project root: java tools/MakeAssets.java
 * The .fui layout is the one com.calrivio's UIPackage, ComponentData and GNodeAttrItem read.
 */
public class MakeAssets {
    /**
     * Relative to the working directory. Every package file, atlas and WAV lands directly here,
     * with the package's folder name as a file-name prefix (main.fui, main_atlas0.png,
     * main_put_down.wav); plists go into the particles subfolder.
     */
    static final Path OUT = Paths.get("src/main/assets/res");
    /**
     * Loaded by font() on its first call, which is Pkg.font during writeMain; if the file cannot
     * be read, that call throws a RuntimeException and the run stops.
     */
    static final String FONT_FILE = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf";
    /**
     * Only these characters get glyph images and glyph records in the bitmap font; the font item
     * writes their count first, so each added character adds one atlas image and one glyph entry.
     */
    static final String GLYPHS = "0123456789+-!?:.ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * The main package id "lm9e3o0t" followed by the font item id "wjfr95" that writeMain passes
     * to p.font, so every text child names that font item.
     */
    static final String MAIN_FONT = "ui://lm9e3o0twjfr95";
    /** Block keys 1 to 7, in the colours GameScene.showLineScore gives each key's score number. */
    static final int[] BLOCK_COLORS = {0xcc0917, 0x092bcc, 0x7209cc, 0x09cc0d, 0xcc6509, 0xd0c90e, 0x0ed0c5};

    // ---- file enums, as numbered by the reader ----
    static final int IT_IMAGE = 0, IT_FONT = 2, IT_COMPONENT = 3, IT_ATLAS = 4, IT_SOUND = 5;
    /**
     * Child object types, written as the first byte of each child entry by Comp.head; OT_BUTTON
     * and OT_PROGRESS also serve as a component's extension byte and open block 6 of a button or
     * bar placement.
     */
    static final int OT_IMAGE = 0, OT_TEXT = 1, OT_COMPONENT = 2, OT_BUTTON = 3, OT_PROGRESS = 4;

    /**
     * createDirectories makes res and res/particles with any missing parents. Sounds and atlases
     * write into res, and particle() writes into particles, so this must run first. The two
     * packages are independent, each with its own Pkg, string table and id counter.
     */
    public static void main(String[] args) throws Exception {
        Files.createDirectories(OUT.resolve("particles"));
        writeMain();
        writeLoading();
        writeParticles();
    }

    // =====================================================================================
    // Package description
    // =====================================================================================

    static void writeMain() throws Exception {
        // The id and name go into the .fui header; assetPath minus its "res/" prefix gives the
        // file prefix "main".
        Pkg p = new Pkg("lm9e3o0t", "main", "res/main");
        // As a Solid, this 540x960 background takes only a 16x16 atlas region, while its item
        // keeps 540x960.
        p.image("img/bg", 540, 960, solid(0x1a202c));
        // A rounded image, so its region is capped at 300: the 460x560 item is packed as 300x300.
        p.image("img/panel", 460, 560, rounded(0x2d3748, 0x718096));
        p.image("img/black_bg", 16, 16, solid(0x000000));
        p.image("img/cell", 58, 58, rounded(0x2a3446, 0x3b4a63));
        // i runs from 1 to 7 against BLOCK_COLORS[i - 1], giving block_1 to block_7 and suipian_01
        // to suipian_07. Each border is brighter() of the fill, for example 0xcc0917 becomes
        // 0xff112d.
        for (int i = 1; i <= 7; i++) {
            p.image("img/block_" + i, 128, 128, rounded(BLOCK_COLORS[i - 1], brighter(BLOCK_COLORS[i - 1])));
            p.image("img/suipian_0" + i, 24, 24, diamond(BLOCK_COLORS[i - 1]));
        }
        p.image("img/block_gray", 128, 128, rounded(0x4a5568, 0x718096));
        p.image("img/box_01", 62, 62, outline(0xf6e05e));
        p.image("img/box_02", 62, 62, outline(0xffffff));
        p.image("img/box_03", 120, 120, outline(0x4fd1c5));
        // Each rating word is capitalized and gets "!" appended, for example "unbelievable"
        // becomes "Unbelievable!"; word() shrinks the font until the text fits 260 px.
        for (String rate : new String[]{"good", "great", "excellent", "amazing", "unbelievable"})
            p.image("img/评分/" + rate, 260, 70, word(capitalize(rate) + "!", 0xf6e05e));
        p.image("img/btn", 200, 70, rounded(0x2b6cb0, 0x90cdf4));
        p.image("img/btn_small", 90, 60, rounded(0x2c7a7b, 0x81e6d9));
        p.image("img/on", 200, 70, rounded(0x2f855a, 0x9ae6b4));
        p.image("img/off", 200, 70, rounded(0x4a5568, 0xa0aec0));
        p.image("img/bar_bg", 400, 24, rounded(0x1a202c, 0x4a5568));
        p.image("img/bar", 400, 24, solid(0x48bb78));
        p.image("img/cup", 120, 120, cup(0xecc94b));
        p.image("img/wing", 260, 80, solid(0xb7791f));
        p.image("img/light", 300, 300, circle(0xfefcbf));
        p.image("img/star", 50, 50, diamond(0xf6e05e));
        p.image("img/finger", 60, 60, circle(0xffffff));
        // These four use fixed item ids instead of newId(). Generated ids are "a" followed by at
        // least five digits, so the two kinds cannot collide.
        p.imageWithId("t56j7m", "img/undo", 70, 70, arrow(0xf6e05e));
        p.imageWithId("hrloap", "img/undo_gray", 70, 70, arrow(0x718096));
        p.imageWithId("viced8", "img/refresh", 70, 70, ring(0x68d391));
        p.imageWithId("mo00df", "img/refresh_gray", 70, 70, ring(0x718096));
        // These are three 32x32 white circles under particles/. writeParticles names its textures
        // star.png, smoke.png and spark.png, which share these base names.
        for (String particle : new String[]{"star", "smoke", "spark"})
            p.image("particles/" + particle, 32, 32, circle(0xffffff));
        // "wjfr95" is the tail of MAIN_FONT. Declaring the font also adds one image per GLYPHS
        // character, for example font/g48 for '0', each taking its id from newId().
        p.font("wjfr95", "font/main", 40);
        // Each sound writes its WAV at once, for example main_put_down.wav as a 440 Hz tone, while
        // the item records only put_down.wav.
        p.sound("sound/put_down", 440);
        p.sound("sound/move_up", 660);
        p.sound("sound/breakrecord", 880);
        p.sound("sound/click", 1000);
        p.sound("sound/clear", 523);
        p.sound("sound/combo", 784);
        p.soundWithId("lqcfbv", "sound/gameover", 220);

        // shared parts
        p.component("Layer", 100, 100, null, c -> {});
        // Buttons must be declared before any component places them. Comp.button looks the id up
        // in componentIds, and a name not yet declared gives a null id, which is written as the
        // null index 65534.
        p.button("Btn", 200, 70, c -> {
            c.image("n0", "img/btn", 0, 0, -1, -1);
            c.text("title", 14, 16, 30, "");
        });
        p.button("SmallBtn", 90, 60, c -> {
            c.image("n0", "img/btn_small", 0, 0, -1, -1);
            c.text("title", 10, 18, 20, "");
        });
        p.button("BackBtn", 70, 70, c -> {
            c.image("m_light", "img/undo", 0, 0, -1, -1);
            c.image("m_gray", "img/undo_gray", 0, 0, -1, -1);
        });
        p.button("SoundBtn", 200, 70, c -> {
            c.image("m_on", "img/on", 0, 0, -1, -1);
            c.image("m_off", "img/off", 0, 0, -1, -1);
            c.text("title", 30, 16, 30, "");
        });
        // Named "Bar" because Comp.bar always looks up that name in the same package.
        p.progressBar("Bar", 400, 24, c -> {
            c.image("n0", "img/bar_bg", 0, 0, -1, -1);
            c.fillImage("bar", "img/bar", 0, 0);
        });
        p.component("Top", 540, 150, null, c -> {
            c.text("n0", 20, 20, 24, "Best");
            c.text("m_bestScoreText", 20, 56, 32, "0");
            c.text("m_scoreText", 230, 60, 56, "0");
            c.button("m_pauseBtn", "SmallBtn", 430, 40, "Pause");
        });
        // Cells step 62.5 px from an inset of 3 and are rounded: x=1 gives 65.5, so 66, and x=7
        // gives 440.5, so 441. The last 58 px cell therefore ends at 499, inside the 501 px grid.
        // Children are named n100 to n163 in row-major order.
        p.component("Grid", 501, 501, null, c -> {
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 8; x++)
                    c.image("n" + (y * 8 + x + 100), "img/cell", Math.round(3 + 62.5f * x), Math.round(3 + 62.5f * y), -1, -1);
        });

        // scenes and dialogs
        p.component("GameScene", 540, 960, "{\"className\":\"GameScene\"}", c -> {
            c.image("n0", "img/bg", 0, 0, 540, 960);
            c.sub("m_top", "Top", 0, 0, -1, -1);
            // All five layers share the grid's rectangle at (20,170), 501x501, and only
            // m_gridLayer uses Grid. Declaration order is drawing order, so later layers draw over
            // earlier ones.
            for (String layer : new String[]{"m_gridLayer", "m_cellLayer", "m_phantomLayer", "m_effectLayer", "m_lineScoreLayer"})
                c.sub(layer, layer.equals("m_gridLayer") ? "Grid" : "Layer", 20, 170, 501, 501);
            c.sub("m_blockGroupLayer", "Layer", 0, 690, 540, 190);
            c.button("m_backBtn", "BackBtn", 235, 880, null);
            c.sub("m_guideLayer", "Layer", 0, 0, 540, 960);
        });
        // A plain component, not a dialog, so no offset is added and the panel sits at x 40 by its
        // own coordinates. The four transitions are written as names with the same fixed values.
        p.component("开局界面", 540, 960, "{\"className\":\"StartRoundDialog\"}", c -> {
            c.image("n0", "img/panel", 40, 360, 460, 240);
            c.text("n1", 150, 400, 40, "New Round");
            c.bar("bar1", 70, 490);
            c.bar("bar2", 70, 540);
            c.transitions("rotate", "star", "open", "close");
        });
        // The content is 560 tall, so dialog() shifts every child by (40, 200): the panel given at
        // (0,0) lands at (40,200).
        p.dialog("暂停窗口", 560, c -> {
            c.image("n0", "img/panel", 0, 0, -1, -1);
            c.text("n1", 150, 30, 40, "Paused");
            c.button("m_soundBtn", "SoundBtn", 130, 110, "Sound");
            c.button("m_restryBtn", "Btn", 130, 200, "Restart");
            c.button("m_gdprBtn", "Btn", 130, 290, "Privacy");
            c.button("m_closeBtn", "Btn", 130, 420, "Close");
        });
        p.dialog("GameFailedDialog", 560, c -> {
            c.image("n0", "img/panel", 0, 0, -1, -1);
            c.text("n1", 120, 30, 40, "Game Over");
            c.image("m_cupIcon", "img/cup", 40, 100, 60, 60);
            c.text("n2", 120, 100, 24, "Best");
            c.text("m_bestScoreText", 200, 96, 32, "0");
            c.text("m_scoreText", 180, 170, 56, "0");
            c.button("m_startBtn", "Btn", 130, 270, "Restart");
            c.button("m_evaluateBtn", "Btn", 130, 360, "Rate");
            c.button("m_leaderbordBtn", "Btn", 130, 450, "Ranking");
        });
        // Stars sit at 60 + (i - 1) * 70, from 60 to 340, then shift by dx 40 to stage x 100 to
        // 380.
        p.dialog("评星", 560, c -> {
            c.image("m_bg", "img/panel", 0, 0, -1, -1);
            c.image("m_wing", "img/wing", 100, 40, -1, -1);
            c.image("m_cup", "img/cup", 170, 20, -1, -1);
            c.text("m_title", 130, 170, 36, "Rate us");
            for (int i = 1; i <= 5; i++)
                c.image("m_star" + i, "img/star", 60 + (i - 1) * 70, 240, -1, -1);
            c.button("m_gotoBtn", "Btn", 130, 330, "Rate");
            c.button("m_closeBtn", "Btn", 130, 430, "Close");
        });
        // A content height of 300 gives dy = (960 - 300) / 2 = 330.
        p.dialog("退出游戏窗口", 300, c -> {
            c.image("n0", "img/panel", 0, 0, 460, 300);
            c.text("n1", 170, 40, 40, "Quit?");
            c.button("m_ok", "SmallBtn", 100, 180, "Yes");
            c.button("m_no", "SmallBtn", 270, 180, "No");
        });
        // Nodes and blocks step 130 px per i: nodes at 60, 190 and 320, blocks at 65, 195 and 325.
        // Every block image is block_1 at 40x40; a content height of 420 gives dy 270.
        p.dialog("刷新提示弹窗", 420, c -> {
            c.image("n0", "img/panel", 0, 0, 460, 420);
            c.text("n1", 150, 30, 40, "Refresh");
            for (int i = 1; i <= 3; i++) {
                c.sub("m_node" + i, "Layer", 60 + (i - 1) * 130, 110, 80, 80);
                c.image("m_block" + i, "img/block_1", 65 + (i - 1) * 130, 240, 40, 40);
            }
            c.button("m_freeBtn", "SmallBtn", 100, 300, "Free");
            c.button("m_closeBtn", "SmallBtn", 270, 300, "Close");
        });
        p.dialog("后退提示弹窗", 300, c -> {
            c.image("n0", "img/panel", 0, 0, 460, 300);
            c.text("n1", 170, 40, 40, "Undo");
            c.button("m_freeBtn", "SmallBtn", 100, 180, "Free");
            c.button("m_closeBtn", "SmallBtn", 270, 180, "Close");
        });
        p.component("奖杯", 300, 300, null, c -> {
            c.image("m_lightbg", "img/light", 0, 0, -1, -1);
            c.image("m_wing", "img/wing", 20, 110, -1, -1);
            c.image("m_cup", "img/cup", 90, 90, -1, -1);
        });
        p.component("手指", 60, 60, null, c -> c.image("m_point", "img/finger", 0, 0, -1, -1));
        // Thirteen buttons, six per row of 90 px: i=7 lands at (0,62) and i=13 at (0,124).
        p.component("TestLayer", 540, 190, null, c -> {
            for (int i = 1; i <= 13; i++)
                c.button("m_btn" + i, "SmallBtn", ((i - 1) % 6) * 90, ((i - 1) / 6) * 62, "b" + i);
        });
        // Must follow every declaration, because write() packs only the images added so far and
        // serializes the items and string table once.
        p.write();
    }

    static void writeLoading() throws Exception {
        // A separate Pkg, so its string table and newId counter start again from zero, and ids
        // such as a00000 repeat across packages. It declares its own bar images and Bar because
        // name lookups never reach the main package.
        Pkg p = new Pkg("ld7f2k1q", "loading", "res/loading");
        p.image("img/bg", 540, 960, solid(0x1a202c));
        p.image("img/logo", 360, 120, word("Diamond", 0x90cdf4));
        p.image("img/bar_bg", 400, 24, rounded(0x1a202c, 0x4a5568));
        p.image("img/bar", 400, 24, solid(0x48bb78));
        p.progressBar("Bar", 400, 24, c -> {
            c.image("n0", "img/bar_bg", 0, 0, -1, -1);
            c.fillImage("bar", "img/bar", 0, 0);
        });
        p.component("加载界面", 540, 960, "{\"className\":\"LoadingScene\"}", c -> {
            c.image("n0", "img/bg", 0, 0, 540, 960);
            c.image("n1", "img/logo", 90, 300, -1, -1);
            c.bar("m_bar", 70, 700);
        });
        p.write();
    }

    /** cocos2d-style plists; keys are GParticleOption's field names. */
    static void writeParticles() throws IOException {
        particle("starbomb", "star.png", 40, 0.1f, 0.6f, 0, 180, 260, 0, 400, 36, 4, 0xf6e05e);
        particle("fire", "spark.png", 60, -1, 0.8f, 90, 20, 80, 0, 0, 30, 6, 0xdd6b20);
        particle("smoke", "smoke.png", 20, 0.2f, 0.8f, 90, 180, 40, 0, 0, 40, 60, 0xa0aec0);
        particle("star_smoke", "smoke.png", 20, 0.2f, 0.7f, 0, 180, 90, 0, 0, 30, 50, 0xfefcbf);
        particle("gem_break", "spark.png", 12, 0.1f, 0.6f, 90, 60, 220, 0, 900, 20, 8, 0xffffff);
        particle("star_spark", "spark.png", 30, 0.3f, 0.5f, 0, 180, 150, 0, 0, 16, 2, 0xfefcbf);
        particle("stone_smoke", "smoke.png", 20, 0.2f, 0.8f, 90, 60, 50, 0, 100, 36, 50, 0x718096);
    }

    /**
     * Writes one plist. The LinkedHashMap keeps keys in insertion order, and each value's Java
     * type picks its tag: String gives string, Integer gives integer and Float gives real. The
     * text is the value's toString, so 260f becomes 260.0.
     */
    static void particle(String name, String texture, int max, float duration, float life, float angle, float angleVar,
                         float speed, float gravityx, float gravityy, float startSize, float endSize, int color) throws IOException {
        Map<String, Object> keys = new LinkedHashMap<>();
        keys.put("textureFileName", texture);
        keys.put("maxParticles", max);
        keys.put("duration", duration);
        keys.put("particleLifespan", life);
        // Variances are derived, not passed in: lifespan / 4 and speed / 3. Starbomb's 0.6 and 260
        // give 0.15 and about 86.67.
        keys.put("particleLifespanVariance", life / 4);
        keys.put("angle", angle);
        keys.put("angleVariance", angleVar);
        keys.put("speed", speed);
        keys.put("speedVariance", speed / 3);
        keys.put("gravityx", gravityx);
        keys.put("gravityy", gravityy);
        keys.put("sourcePositionVariancex", 10f);
        keys.put("sourcePositionVariancey", 10f);
        keys.put("startParticleSize", startSize);
        keys.put("finishParticleSize", endSize);
        keys.put("rotationEnd", 180f);
        // Start and finish share the colour's RGB, split by shifts: 0xf6e05e gives 246/255 ≈
        // 0.965, 224/255 ≈ 0.878 and 94/255 ≈ 0.369. Only alpha changes, from 1 to 0.
        keys.put("startColorRed", ((color >> 16) & 255) / 255f);
        keys.put("startColorGreen", ((color >> 8) & 255) / 255f);
        keys.put("startColorBlue", (color & 255) / 255f);
        keys.put("startColorAlpha", 1f);
        keys.put("finishColorRed", ((color >> 16) & 255) / 255f);
        keys.put("finishColorGreen", ((color >> 8) & 255) / 255f);
        keys.put("finishColorBlue", (color & 255) / 255f);
        keys.put("finishColorAlpha", 0f);
        // These two are Integer values, so they get integer tags, and they are the same for every
        // effect.
        keys.put("blendFuncSource", 770);
        keys.put("blendFuncDestination", 1);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n");
        for (Map.Entry<String, Object> e : keys.entrySet()) {
            String tag = e.getValue() instanceof String ? "string" : e.getValue() instanceof Integer ? "integer" : "real";
            xml.append("    <key>").append(e.getKey()).append("</key><").append(tag).append('>')
                    .append(e.getValue()).append("</").append(tag).append(">\n");
        }
        xml.append("</dict>\n</plist>\n");
        // Needs res/particles, which main creates first. Files.writeString writes UTF-8 and
        // replaces any existing file.
        Files.writeString(OUT.resolve("particles/" + name + ".plist"), xml.toString());
    }

    // =====================================================================================
    // Placeholder art: one solid shape each
    // =====================================================================================

    interface Painter {
        /**
         * write() calls this with a Graphics2D already translated and clipped to the image's atlas
         * region, so painters draw from (0,0). Here w and h are the region size, not the item
         * size.
         */
        void paint(Graphics2D g, int w, int h);
    }

    /** A plain fill: a small region, stretched by GSprite. */
    record Solid(int rgb) implements Painter {
        public void paint(Graphics2D g, int w, int h) {
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, w, h);
        }
    }

    /**
     * Returns the Solid record rather than a lambda, so imageWithId can recognise plain fills with
     * instanceof and cap their region at 16 px.
     */
    static Painter solid(int rgb) {
        return new Solid(rgb);
    }

    /**
     * Fills the whole rounded rectangle in the border colour, then the fill colour over it, inset
     * 3 px on each side, which leaves a 3 px edge. The arc is a quarter of the shorter side, for
     * example 17 for a 200x70 button.
     */
    static Painter rounded(int fill, int border) {
        return (g, w, h) -> {
            int r = Math.min(w, h) / 4;
            g.setColor(new Color(border));
            g.fill(new RoundRectangle2D.Float(0, 0, w, h, r, r));
            g.setColor(new Color(fill));
            g.fill(new RoundRectangle2D.Float(3, 3, w - 6, h - 6, r, r));
        };
    }

    /**
     * Draws only the edge and leaves the centre transparent. The 5 px stroke is centred on a
     * rectangle inset by 3, so it covers 0.5 to 5.5 px in from each edge.
     */
    static Painter outline(int rgb) {
        return (g, w, h) -> {
            g.setColor(new Color(rgb));
            g.setStroke(new BasicStroke(5));
            g.drawRect(3, 3, w - 6, h - 6);
        };
    }

    static Painter circle(int rgb) {
        return (g, w, h) -> {
            g.setColor(new Color(rgb));
            g.fillOval(0, 0, w, h);
        };
    }

    /**
     * Stroke width w / 7 on an oval inset by a sixth: for 70 px, that is a 10 px stroke on a 46 px
     * circle at 11.
     */
    static Painter ring(int rgb) {
        return (g, w, h) -> {
            g.setColor(new Color(rgb));
            g.setStroke(new BasicStroke(w / 7f));
            g.drawOval(w / 6, h / 6, w * 2 / 3, h * 2 / 3);
        };
    }

    /**
     * Vertices are the midpoints of the top, right, bottom and left edges.
     */
    static Painter diamond(int rgb) {
        return (g, w, h) -> {
            g.setColor(new Color(rgb));
            g.fillPolygon(new int[]{w / 2, w, w / 2, 0}, new int[]{0, h / 2, h, h / 2}, 4);
        };
    }

    /**
     * A triangle with its tip at the left middle and its base on the right at 7w/8. For 70 px, the
     * points are (8,35), (61,8) and (61,61).
     */
    static Painter arrow(int rgb) {
        return (g, w, h) -> {
            g.setColor(new Color(rgb));
            g.fillPolygon(new int[]{w / 8, w * 7 / 8, w * 7 / 8}, new int[]{h / 2, h / 8, h * 7 / 8}, 3);
        };
    }

    /**
     * For 120 px, the trapezoid is (0,0), (120,0), (90,90), (30,90), and the foot is a 60x20
     * rectangle at (30,100), leaving a 10 px gap below the bowl.
     */
    static Painter cup(int rgb) {
        return (g, w, h) -> {
            g.setColor(new Color(rgb));
            g.fillPolygon(new int[]{0, w, w * 3 / 4, w / 4}, new int[]{0, 0, h * 3 / 4, h * 3 / 4}, 4);
            g.fillRect(w / 4, h * 5 / 6, w / 2, h / 6);
        };
    }

    /**
     * Starts at 60% of the height, 42 for a 70 px image, and steps down by 1 until the text width
     * fits w. The post-decrement means the font in use is the last one tried. The text is centred
     * horizontally by its width and vertically by its line height, with the ascent added to reach
     * the baseline.
     */
    static Painter word(String text, int rgb) {
        return (g, w, h) -> {
            float size = h * 0.6f;
            do g.setFont(font().deriveFont(size--)); while (g.getFontMetrics().stringWidth(text) > w);
            g.setColor(new Color(rgb));
            FontMetrics m = g.getFontMetrics();
            g.drawString(text, (w - m.stringWidth(text)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
        };
    }

    /**
     * Applies Color.brighter twice and masks off the alpha byte that getRGB adds. For 0xcc0917,
     * red clamps at 255, 9 goes to 12 then 17, and 23 goes to 32 then 45, giving 0xff112d.
     */
    static int brighter(int rgb) {
        Color c = new Color(rgb).brighter().brighter();
        return c.getRGB() & 0xffffff;
    }

    /**
     * Upper-cases only the first char; an empty string throws StringIndexOutOfBoundsException.
     */
    static String capitalize(String s) {
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Shared by Pkg.font and every word() painter, and loaded once.
     */
    static Font s_font;

    /**
     * Wraps any load failure in RuntimeException, so callers need no checked exception. After a
     * failure s_font stays null, so the next call tries again.
     */
    static Font font() {
        try {
            if (s_font == null)
                s_font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT_FILE));
            return s_font;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // =====================================================================================
    // Package writer
    // =====================================================================================

    /** A block list behind an index table of 4-byte offsets; a null block is absent. */
    static byte[] indexed(byte[]... blocks) {
        // Offsets count from the start of the returned array. The header is a count byte, a byte
        // 4, then one 4-byte offset per block, so the first present block starts at 2 + 4n. For
        // (null, 10 bytes, 6 bytes), the offsets are 0, 14 and 24, and the result is 30 bytes. A
        // present block can never start at 0, so 0 marks an absent one.
        int pos = 2 + 4 * blocks.length;
        Out out = new Out();
        // write(int) keeps only the low 8 bits, so the count holds at most 255 blocks.
        out.u8(blocks.length);
        out.u8(4);
        for (byte[] block : blocks) {
            out.i32(block == null ? 0 : pos);
            if (block != null)
                pos += block.length;
        }
        for (byte[] block : blocks)
            if (block != null)
                out.bytes(block);
        return out.toByteArray();
    }

    /**
     * Every multi-byte value is big-endian. i16 writes the high byte, then the low byte, by hand;
     * i32 and utf go through DataOutputStream, which writes straight into this same buffer, so
     * mixing the two keeps byte order. u8 and i16 keep only the low 8 and 16 bits, so i16(-1)
     * writes FF FF.
     */
    static class Out extends ByteArrayOutputStream {
        final DataOutputStream d = new DataOutputStream(this);

        Out u8(int v) { write(v); return this; }
        Out bool(boolean v) { return u8(v ? 1 : 0); }
        Out i16(int v) { write(v >> 8); write(v); return this; }
        Out i32(int v) { try { d.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Out f32(float v) { return i32(Float.floatToIntBits(v)); }
        /**
         * writeUTF writes a 2-byte length, then modified UTF-8, and throws for strings over 65535
         * encoded bytes; each CJK character in a name takes 3 bytes.
         */
        Out utf(String s) { try { d.writeUTF(s); } catch (IOException e) { throw new UncheckedIOException(e); } return this; }
        Out bytes(byte[] b) { write(b, 0, b.length); return this; }
        /** i16 length, then the bytes. */
        Out short16(byte[] b) { return i16(b.length).bytes(b); }
        /** i32 length, then the bytes. */
        Out long32(byte[] b) { return i32(b.length).bytes(b); }
    }

    /**
     * width and height are the item size written to the .fui, while w and h are the atlas region,
     * capped in imageWithId. x and y are set only when write() packs the atlas.
     */
    static class Img {
        String id, path, name;
        int width, height, x, y, w, h;
        Painter painter;
    }

    /**
     * Holds all state for one package: items keeps finished item records in declaration order,
     * strings is the table that every index points into, and images is the atlas work list. Items
     * and strings are serialized only by write(), so nothing may be declared after it.
     */
    static class Pkg {
        final String id, name, assetPath;
        final List<String> strings = new ArrayList<>();
        final List<Img> images = new ArrayList<>();
        final Map<String, Img> imagesByName = new HashMap<>();
        final Out items = new Out();
        int itemCount = 0;
        /**
         * One counter for item ids, the atlas id and every child's id, so each is unique within
         * the package.
         */
        int nextId = 0;
        final Map<String, String> componentIds = new HashMap<>();

        Pkg(String id, String name, String assetPath) {
            this.id = id;
            this.name = name;
            this.assetPath = assetPath;
        }

        /**
         * Returns a string's table index, adding the string on first use; indexOf makes repeats
         * share one entry. Null maps to 65534, which lies past every real index while the table
         * stays smaller. Indexes are written as 16 bits.
         */
        int s(String v) {
            if (v == null)
                return 65534;
            int i = strings.indexOf(v);
            if (i < 0) {
                strings.add(v);
                i = strings.size() - 1;
            }
            return i;
        }

        String newId() {
            // Gives a00000, a00001 and so on; after a99999, %05d simply widens to six digits.
            return String.format("a%05d", nextId++);
        }

        static String[] split(String fullName) {
            // "img/bg" gives {"/img/", "bg"}, "Layer" gives {"/", "Layer"}, and "img/评分/good"
            // gives {"/img/评分/", "good"}.
            int slash = fullName.lastIndexOf('/');
            return new String[]{slash < 0 ? "/" : "/" + fullName.substring(0, slash + 1), fullName.substring(slash + 1)};
        }

        /** The common item head; the type-specific tail follows. */
        Out item(int type, String itemId, String fullName, String file, int width, int height) {
            String[] pn = split(fullName);
            Out o = new Out();
            // The head is the type byte, then the id, base name, path and file as string indexes,
            // a true flag, then width and height. A null file, as for images, fonts and
            // components, becomes the null index.
            o.u8(type).i16(s(itemId)).i16(s(pn[1])).i16(s(pn[0])).i16(s(file)).bool(true).i32(width).i32(height);
            return o;
        }

        void addItem(Out o) {
            // Each record gets its 4-byte length in front and is counted for the i16 count that
            // write() puts ahead of the items.
            items.long32(o.toByteArray());
            itemCount++;
        }

        void image(String fullName, int width, int height, Painter painter) {
            imageWithId(newId(), fullName, width, height, painter);
        }

        /** Large images and plain fills get a smaller atlas region; GSprite stretches it to the item size. */
        void imageWithId(String itemId, String fullName, int width, int height, Painter painter) {
            Img img = new Img();
            img.id = itemId;
            img.name = fullName;
            img.width = width;
            img.height = height;
            // For example, the 540x960 solid bg gets 16x16, the 460x560 rounded panel gets
            // 300x300, and a 128x128 block keeps its size.
            int cap = painter instanceof Solid ? 16 : 300;
            img.w = Math.min(width, cap);
            img.h = Math.min(height, cap);
            img.painter = painter;
            images.add(img);
            // A repeated name replaces the lookup entry, so later Comp references get the newer
            // image, while both images stay in the list and both are packed.
            imagesByName.put(fullName, img);
            Out o = item(IT_IMAGE, itemId, fullName, null, width, height);
            o.u8(0).bool(true);
            addItem(o);
        }

        void sound(String fullName, int hz) {
            soundWithId(newId(), fullName, hz);
        }

        void soundWithId(String itemId, String fullName, int hz) {
            String file = split(fullName)[1] + ".wav";
            addItem(item(IT_SOUND, itemId, fullName, file, 0, 0));
            try {
                // substring(4) drops "res/", so the WAV lands next to the .fui, for example as
                // main_put_down.wav. It is written now, not by write().
                Files.write(OUT.resolve(assetPath.substring(4) + "_" + file), tone(hz));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** A bitmap font: each glyph an image rendered from DejaVu Sans Bold, in white. */
        void font(String itemId, String fullName, int size) {
            Font f = MakeAssets.font().deriveFont((float) size);
            // Metrics come from a throwaway 1x1 image's graphics. lineHeight, ascent plus descent,
            // is both every glyph image's height and the font's line height.
            FontMetrics m = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(f);
            int lineHeight = m.getAscent() + m.getDescent();
            Out glyphs = new Out();
            glyphs.i32(GLYPHS.length());
            for (char ch : GLYPHS.toCharArray()) {
                int width = m.charWidth(ch);
                String glyphId = newId();
                // Each glyph image is named by its char code, for example font/g65 for 'A', and
                // drawn on baseline ascent, so it fills its lineHeight box. Its id is allocated
                // here, so the glyph record can point to it.
                imageWithId(glyphId, "font/g" + (int) ch, width, lineHeight, (g, w, h) -> {
                    g.setFont(f);
                    g.setColor(Color.WHITE);
                    g.drawString(String.valueOf(ch), 0, m.getAscent());
                });
                Out glyph = new Out();
                glyph.i16(ch).i16(s(glyphId)).i32(0).i32(0).i32(0).i32(0).i32(width).i32(lineHeight).i32(0).u8(0);
                glyphs.short16(glyph.toByteArray());
            }
            Out head = new Out();
            head.bool(false).bool(false).bool(true).bool(false).i32(size).i32(0).i32(lineHeight);
            Out o = item(IT_FONT, itemId, fullName, null, 0, 0);
            // The head and glyph list become blocks 0 and 1 of an indexed table inside the item,
            // and the font item itself reports a size of 0x0.
            o.long32(indexed(head.toByteArray(), glyphs.toByteArray()));
            addItem(o);
        }

        void component(String fullName, int width, int height, String custom, Consumer<Comp> children) {
            // The plain form has extension 0 and no extension block, so block 6 is absent.
            component(fullName, width, height, custom, 0, null, children);
        }

        /** A stage-sized dialog with its 460 px wide content centred, as GDialog centres the whole. */
        void dialog(String fullName, int contentHeight, Consumer<Comp> children) {
            component(fullName, 540, 960, null, c -> {
                // dx is (540 - 460) / 2 = 40, and dy centres the content height: 560 gives 200 and
                // 300 gives 330. Both are set before children runs, so head() shifts every child.
                c.dx = 40;
                c.dy = (960 - contentHeight) / 2;
                children.accept(c);
            });
        }

        void button(String fullName, int width, int height, Consumer<Comp> children) {
            Out ext = new Out();
            ext.u8(0).i16(s("main/sound/click")).f32(1).u8(2).f32(0.9f);
            component(fullName, width, height, null, OT_BUTTON, ext.toByteArray(), children);
        }

        void progressBar(String fullName, int width, int height, Consumer<Comp> children) {
            Out ext = new Out();
            ext.u8(0).bool(false);
            component(fullName, width, height, null, OT_PROGRESS, ext.toByteArray(), children);
        }

        void component(String fullName, int width, int height, String custom, int extension, byte[] ext, Consumer<Comp> build) {
            // build runs first, so the children's ids and strings are allocated before the
            // component's own id. The component enters componentIds only afterwards, so it cannot
            // place itself, while later components can place it.
            Comp c = new Comp(this);
            build.accept(c);
            Out b0 = new Out();
            b0.i32(width).i32(height).bool(false).bool(false).bool(false).u8(0).bool(false);
            Out b2 = new Out();
            // The child count is 16 bits, and short16 limits each child entry to 65535 bytes.
            b2.i16(c.children.size());
            for (byte[] child : c.children)
                b2.short16(child);
            Out b4 = new Out();
            b4.i16(s(custom)).bool(false).i16(-1).i16(s(null));
            Out b5 = new Out();
            b5.i16(c.transitions.size());
            for (String t : c.transitions) {
                Out tr = new Out();
                // Each transition record holds its name and the same fixed values, so the
                // transitions of one component differ only by name.
                tr.i16(s(t)).i32(0).bool(false).i32(1).f32(0).i16(0);
                b5.short16(tr.toByteArray());
            }
            // Block 0 holds size and flags, block 1 is absent, block 2 holds the children, block 3
            // is a single zero byte, and block 4 opens with the custom string, such as
            // {"className":"GameScene"}, or the null index. Block 5 holds the transitions and
            // block 6 the extension, which is absent for plain components.
            byte[] data = indexed(b0.toByteArray(), null, b2.toByteArray(), new byte[]{0}, b4.toByteArray(), b5.toByteArray(), ext);
            String itemId = newId();
            componentIds.put(fullName, itemId);
            Out o = item(IT_COMPONENT, itemId, fullName, null, width, height);
            o.u8(extension).long32(data);
            addItem(o);
        }

        /** Shelf-packs the images onto one atlas and writes the .fui and its files. */
        void write() throws IOException {
            // Shelf packing into one 1024x1024 atlas with a 2 px gap: images go left to right,
            // tallest first, and a row closes when the next image plus its gap would pass 1024. In
            // main, the two 300x300 regions sit at x 0 and 302, and the 128 px blocks follow at
            // 604, 734 and 864. The next block wraps to y 302 because 994 + 130 > 1024.
            int size = 1024, x = 0, y = 0, rowHeight = 0;
            BufferedImage atlas = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = atlas.createGraphics();
            // The hints are set on g before any create(), so each region's graphics copies them.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            Out sprites = new Out();
            sprites.i16(images.size());
            // The atlas id is taken before the loop so sprites can name it; the atlas item itself
            // is appended after packing and becomes the last item.
            String atlasId = newId();
            List<Img> tallestFirst = new ArrayList<>(images);
            // List.sort is stable, so images of equal height keep their declaration order.
            tallestFirst.sort((a, b) -> b.h - a.h);
            for (Img img : tallestFirst) {
                if (x + img.w + 2 > size) {
                    x = 0;
                    y += rowHeight + 2;
                    rowHeight = 0;
                }
                img.x = x;
                img.y = y;
                // create(x, y, w, h) translates and clips to the region, so a painter cannot draw
                // into its neighbours.
                Graphics2D gi = (Graphics2D) g.create(x, y, img.w, img.h);
                img.painter.paint(gi, img.w, img.h);
                gi.dispose();
                x += img.w + 2;
                rowHeight = Math.max(rowHeight, img.h);
                Out sp = new Out();
                sp.i16(s(img.id)).i16(s(atlasId)).i32(img.x).i32(img.y).i32(img.w).i32(img.h).bool(false);
                sprites.short16(sp.toByteArray());
            }
            // Checked once, after packing: a row past the bottom has only been clipped away so
            // far, and this throws before the atlas or .fui is written.
            if (y + rowHeight > size)
                throw new IllegalStateException("atlas too small");
            // Written as main_atlas0.png or loading_atlas0.png, while the atlas item names only
            // atlas0.png.
            ImageIO.write(atlas, "png", OUT.resolve(assetPath.substring(4) + "_atlas0.png").toFile());
            addItem(item(IT_ATLAS, atlasId, "atlas0", "atlas0.png", size, size));

            Out itemBlock = new Out();
            itemBlock.i16(itemCount).bytes(items.toByteArray());
            Out table = new Out();
            // The table is built last because the item, sprite and atlas records above still add
            // strings; an i32 count precedes the writeUTF entries.
            table.i32(strings.size());
            for (String str : strings)
                table.utf(str);
            Out file = new Out();
            // The header fields come before the index table. The offsets from indexed() count from
            // the table's own start, after the 20 zero bytes, not from the start of the file.
            file.i32(0x46475549).i32(2).bool(false).utf(id).utf(name).bytes(new byte[20]);
            // Blocks 1, 2 and 4 carry the items, sprites and strings; blocks 0 and 3 are absent.
            file.bytes(indexed(null, itemBlock.toByteArray(), sprites.toByteArray(), null, table.toByteArray()));
            Files.write(OUT.resolve(assetPath.substring(4) + ".fui"), file.toByteArray());
        }
    }

    /** The children of one component, in drawing order. */
    static class Comp {
        final Pkg p;
        final List<byte[]> children = new ArrayList<>();
        final List<String> transitions = new ArrayList<>();
        /**
         * head() adds these to every child position. Only dialog() sets them, so other components
         * place children at their given coordinates.
         */
        int dx, dy;

        Comp(Pkg p) {
            this.p = p;
        }

        /** Block 0 of a child entry; width -1 keeps the item's size. */
        Out head(int type, String src, String name, int x, int y, int width, int height) {
            Out o = new Out();
            // src is an item id as a string index, or the null index for text. Every child, text
            // included, also takes a fresh newId() as its own id.
            o.u8(type).i16(p.s(src)).i16(p.s(null)).i16(p.s(p.newId())).i16(p.s(name)).i32(x + dx).i32(y + dy);
            // Size is written only when width >= 0, and height is read only in that case, so width
            // -1 drops both.
            o.bool(width >= 0);
            if (width >= 0)
                o.i32(width).i32(height);
            o.bool(false).bool(false).bool(false).bool(false);
            o.f32(1).f32(0).bool(true).bool(true).bool(false).u8(0).u8(0).i16(p.s(null));
            return o;
        }

        /**
         * Every child entry is an indexed table of seven blocks: the head, two fixed blocks, a
         * zero byte, an absent block 4, then the type-specific blocks 5 and 6, either of which may
         * be null.
         */
        void add(Out head, byte[] b5, byte[] b6) {
            Out b1 = new Out().i16(p.s(null)).i16(0);
            Out b2 = new Out().i16(0);
            children.add(indexed(head.toByteArray(), b1.toByteArray(), b2.toByteArray(), new byte[]{0}, null, b5, b6));
        }

        void image(String name, String image, int x, int y, int width, int height) {
            // The image must be declared earlier in this package; an unknown name makes get return
            // null, and .id then throws NullPointerException.
            add(head(OT_IMAGE, p.imagesByName.get(image).id, name, x, y, width, height), new Out().bool(false).u8(0).u8(0).toByteArray(), null);
        }

        /** An image that a progress bar fills from the left. */
        void fillImage(String name, String image, int x, int y) {
            Out b5 = new Out().bool(false).u8(0).u8(1).u8(0).bool(true).f32(1);
            add(head(OT_IMAGE, p.imagesByName.get(image).id, name, x, y, -1, -1), b5.toByteArray(), null);
        }

        void text(String name, int x, int y, int size, String text) {
            Out b5 = new Out();
            // The font is named by MAIN_FONT, and the colour 0xffffff is written as a 4-byte int.
            // The text goes into block 6 as a string index, so an empty title still adds "" to the
            // table.
            b5.i16(p.s(MAIN_FONT)).i16(size).i32(0xffffff).u8(0).u8(0).i16(0).i16(0).bool(false).u8(1)
                    .bool(false).bool(false).bool(false).bool(false).bool(false).bool(false).bool(false);
            add(head(OT_TEXT, null, name, x, y, -1, -1), b5.toByteArray(), new Out().i16(p.s(text)).toByteArray());
        }

        void sub(String name, String component, int x, int y, int width, int height) {
            // An undeclared component name gives a null id, which is written as 65534.
            add(head(OT_COMPONENT, p.componentIds.get(component), name, x, y, width, height), null, null);
        }

        void button(String name, String component, int x, int y, String title) {
            Out b6 = new Out();
            // Block 6 opens with OT_BUTTON and the title index; a null title, as for m_backBtn,
            // becomes the null index.
            b6.u8(OT_BUTTON).i16(p.s(title)).i16(p.s(null)).i16(p.s(null)).i16(p.s(null)).bool(false).i32(0)
                    .i16(-1).i16(p.s(null)).i16(p.s(null)).bool(false).bool(false);
            add(head(OT_COMPONENT, p.componentIds.get(component), name, x, y, -1, -1), null, b6.toByteArray());
        }

        void bar(String name, int x, int y) {
            // Always places this package's "Bar". Block 6 opens with OT_PROGRESS, followed by two
            // fixed ints, 0 and 100.
            Out b6 = new Out().u8(OT_PROGRESS).i32(0).i32(100);
            add(head(OT_COMPONENT, p.componentIds.get("Bar"), name, x, y, -1, -1), null, b6.toByteArray());
        }

        void transitions(String... names) {
            // Only names are stored here; they reach the file when component() writes block 5.
            transitions.addAll(Arrays.asList(names));
        }
    }

    /** A short sine tone that fades out, as 16-bit mono WAV. */
    static byte[] tone(int hz) {
        // A sixth of a second at 22050 Hz is 3675 samples, or 7350 data bytes, so the file is 44 +
        // 7350 = 7394 bytes.
        int rate = 22050, samples = rate / 6;
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int i = 0; i < samples; i++) {
            double fade = 1 - (double) i / samples;
            // The fade falls linearly from 1 towards 0, and the peak of 12000 stays inside the
            // 16-bit range of ±32767.
            int v = (int) (Math.sin(2 * Math.PI * hz * i / rate) * 12000 * fade);
            // write keeps the low 8 bits, so writing v and then v >> 8 stores each sample
            // little-endian, as WAV requires.
            pcm.write(v);
            pcm.write(v >> 8);
        }
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // This is the standard 44-byte PCM header: RIFF size 36 + data, a 16-byte fmt chunk with
        // format 1, one channel, the rate, a byte rate of rate * 2 = 44100, block align 2 and 16
        // bits, then the data size.
        h.put("RIFF".getBytes()).putInt(36 + pcm.size()).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.size());
        wav.write(h.array(), 0, 44);
        wav.write(pcm.toByteArray(), 0, pcm.size());
        return wav.toByteArray();
    }
}
