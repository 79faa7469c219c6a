/*
 * Builds a bitmap-font text field from two hand-made glyphs and checks its measured size for
 * spaces, line breaks and characters the font lacks. It then drives a particle emitter through its
 * whole lifetime. The font has only '1' and '2', each 10 wide, 20 high and advancing 10, and
 * checkSpaceChar runs after those glyphs are added.
 */
package com.calrivio;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class TextAndParticleTest {
    @Before
    public void setUp() {
        HeadlessGdx.start();
        new GStage();
    }

    private static GFontGlyph glyph(char code) {
        GFontGlyph glyph = new GFontGlyph();
        glyph.code = code;
        glyph.width = 10;
        glyph.height = 20;
        glyph.advance = 10;
        glyph.lineHeight = 20;
        return glyph;
    }

    private GTextField textField() {
        UIPackageItem item = new UIPackageItem();
        GBitmapFont font = new GBitmapFont(item);
        font.size = 20;
        font.lineHeight = 20;
        font.glyphs.put('1', glyph('1'));
        font.glyphs.put('2', glyph('2'));
        font.checkSpaceChar();
        item.font = font;
        GTextField text = new GTextField();
        text.initWithUIItem(item);
        return text;
    }

    @Test
    public void textLaysOutSpacesLineBreaksAndUnknownCharacters() {
        GTextField text = textField();
        text.setText("1 2");
        // Text measures are exact (tolerance 0). "1\n122" is as wide as "1 2" because its widest
        // line also has three characters, and "1?2" matching 34 shows an unknown character takes a
        // space's room. Heights run 24, 47 and 70 for one, two and three lines, so each added line
        // adds 23.
        assertEquals(34, text.getWidth(), 0);
        assertEquals(24, text.getHeight(), 0);
        text.setText("1\n122");
        assertEquals(34, text.getWidth(), 0);
        assertEquals(47, text.getHeight(), 0);
        text.setText("1?2");
        assertEquals(34, text.getWidth(), 0);
        text.setText("\n1\n2"); // a leading line break is a line too
        assertEquals(70, text.getHeight(), 0);
    }

    @Test
    public void emitterEmitsMovesAndFinishesAfterItsDuration() {
        GParticleOption option = new GParticleOption();
        // Emission lasts 0.2 s and each particle lives 0.3 s, so the last one is gone by 0.5 s.
        // Eleven updates of 0.1 reach 1.1 s, and the emitter must be finished with no live
        // particles. The first particle starts at the (50,60) passed to update, and reset lets it
        // emit again.
        option.maxParticles = 10;
        option.duration = 0.2f;
        option.particleLifespan = 0.3f;
        option.speed = 100;
        option.gravityy = 50;
        GParticleEmitter emitter = new GParticleEmitter(option);
        emitter.update(0.1f, 50, 60);
        assertTrue(emitter.particleIdx > 0);
        GParticlePoint first = emitter.particles[0];
        assertEquals(50, first.startx, 0);
        assertEquals(60, first.starty, 0);
        assertTrue(first.x > 0);
        for (int i = 0; i < 10; i++)
            emitter.update(0.1f, 50, 60);
        assertTrue(emitter.isFinish);
        assertEquals(0, emitter.particleIdx);
        emitter.reset();
        emitter.update(0.1f, 0, 0);
        assertFalse(emitter.isFinish);
        assertTrue(emitter.particleIdx > 0);
    }
}
