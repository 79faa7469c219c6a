package com.calrivio;

import com.badlogic.gdx.graphics.Color;

/** One live particle; x, y are offsets from startx, starty, the world point it was emitted at. */
class GParticlePoint {
    final Color color = new Color();
    float x, y, rotation, size;
    float startx, starty;
    float life, velocityX, velocityY, deltaSize, deltaRotation;
    float deltaR, deltaG, deltaB, deltaA;
}
