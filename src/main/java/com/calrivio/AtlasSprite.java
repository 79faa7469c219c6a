package com.calrivio;

/** An image's region on its atlas item. */
class AtlasSprite {
    UIPackageItem atlas;
    int x, y, width, height;
    boolean rotated;
}
