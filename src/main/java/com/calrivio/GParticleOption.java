package com.calrivio;

/**
 * Settings of a particle effect. The .plist keys are these field names (float, int or String);
 * angles are in degrees, sizes in pixels, times in seconds, colours 0..1. A duration of -1 emits
 * for ever.
 */
public class GParticleOption {
    public TextureRect textureRect;
    public String textureFileName;

    public int maxParticles = 50;
    public float duration = -1;
    public float particleLifespan = 1, particleLifespanVariance;
    public float angle, angleVariance;
    public float speed, speedVariance;
    public float gravityx, gravityy;
    public float sourcePositionVariancex, sourcePositionVariancey;
    public float startParticleSize = 32, startParticleSizeVariance;
    public float finishParticleSize = 32, finishParticleSizeVariance;
    public float rotationStart, rotationStartVariance;
    public float rotationEnd, rotationEndVariance;
    public float startColorRed = 1, startColorGreen = 1, startColorBlue = 1, startColorAlpha = 1;
    public float finishColorRed = 1, finishColorGreen = 1, finishColorBlue = 1, finishColorAlpha;
    public int blendFuncSource = 770, blendFuncDestination = 771;
    public float yCoordFlipped = 1;
}
