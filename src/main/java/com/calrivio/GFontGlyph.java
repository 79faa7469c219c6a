package com.calrivio;

/** One character of a bitmap font. */
class GFontGlyph {
    char code;
    int offsetX, offsetY, width, height, advance, lineHeight;
    int channel;
    TextureRect textureRect;
}
