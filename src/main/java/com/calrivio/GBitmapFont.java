package com.calrivio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.IntMap;

/** A package font: its glyphs by character, all drawn from one texture. */
class GBitmapFont {
    UIPackageItem item;
    boolean colorEnabled, scaleEnabled;
    int size, xadvance, lineHeight;
    IntMap<GFontGlyph> glyphs = new IntMap<>();
    Texture mainTexture;
    /** Stands in for characters the font lacks. */
    GFontGlyph defaultGlyph;

    GBitmapFont(UIPackageItem item) {
        this.item = item;
    }

    void setMainTexture(Texture texture) {
        mainTexture = texture;
    }

    /**
     * GTextField knows spaces and line breaks by glyph code, so the font gets a ' ' and a '\n'
     * glyph if it has none; the space stands in for missing characters.
     */
    void checkSpaceChar() {
        addBlankGlyph('\n');
        defaultGlyph = addBlankGlyph(' ');
    }

    private GFontGlyph addBlankGlyph(char code) {
        GFontGlyph glyph = glyphs.get(code);
        if (glyph == null) {
            glyph = new GFontGlyph();
            glyph.code = code;
            glyph.advance = xadvance != 0 ? xadvance : size / 2;
            glyph.lineHeight = lineHeight;
            glyphs.put(code, glyph);
        }
        return glyph;
    }
}
