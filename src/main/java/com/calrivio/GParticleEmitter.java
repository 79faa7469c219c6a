/*
 * Runs one particle effect from a fixed pool. Each update emits new particles at a steady rate,
 * then ages and moves the live ones. Live particles stay packed in particles[0..particleIdx), and
 * dead ones are swapped past that mark so emit can reuse their objects. stop() ends emission while
 * the live particles finish; reset() starts again from empty.
 */
package com.calrivio;

import com.badlogic.gdx.math.MathUtils;

/**
 * Emits and moves the particles of one effect (gravity mode). It emits maxParticles per lifespan
 * until duration runs out or stop() is called, and is finished once the last particle has died.
 */
class GParticleEmitter {
    final GParticleOption option;
    int maxParticles;
    GParticlePoint[] particles;
    int particleIdx = 0;
    boolean isFinish = false;
    int blendFuncSrc, blendFuncDst;
    private boolean m_active = true;
    private float m_elapsed = 0;
    private float m_emitCounter = 0;

    GParticleEmitter(GParticleOption option) {
        this.option = option;
        maxParticles = option.maxParticles;
        blendFuncSrc = option.blendFuncSource;
        blendFuncDst = option.blendFuncDestination;
        particles = new GParticlePoint[maxParticles];
        for (int i = 0; i < maxParticles; i++)
            particles[i] = new GParticlePoint();
    }

    void update(float dt, float worldX, float worldY) {
        if (m_active) {
            m_elapsed += dt;
            // Time between emissions is the lifespan spread over the pool: a lifespan of 1 s with
            // 50 particles gives one particle every 0.02 s, so the pool fills about as fast as the
            // first particles die.
            float rate = option.particleLifespan / maxParticles;
            m_emitCounter += dt;
            // Emits as many particles as the gathered time covers, but never past the pool's end.
            while (particleIdx < maxParticles && m_emitCounter > rate) {
                emit(particles[particleIdx++], worldX, worldY);
                m_emitCounter -= rate;
            }
            // Caps leftover time at one interval, so a long frame or a full pool does not release
            // a burst later.
            if (m_emitCounter > rate)
                m_emitCounter = rate;
            if (option.duration != -1 && m_elapsed >= option.duration)
                stop();
        }
        for (int i = 0; i < particleIdx; ) {
            GParticlePoint p = particles[i];
            p.life -= dt;
            if (p.life <= 0) {
                // the last live particle takes the dead one's place
                particles[i] = particles[--particleIdx];
                // The dead object is parked in the freed end slot for emit to reuse. i stays put,
                // so the particle moved in is processed in the same frame.
                particles[particleIdx] = p;
                continue;
            }
            p.velocityX += option.gravityx * dt;
            p.velocityY += option.gravityy * dt;
            p.x += p.velocityX * dt;
            p.y += p.velocityY * dt;
            // Size stops at zero, because a negative deltaSize would otherwise carry it below
            // zero.
            p.size = Math.max(0, p.size + p.deltaSize * dt);
            p.rotation += p.deltaRotation * dt;
            p.color.add(p.deltaR * dt, p.deltaG * dt, p.deltaB * dt, p.deltaA * dt);
            i++;
        }
        isFinish = !m_active && particleIdx == 0;
    }

    private void emit(GParticlePoint p, float worldX, float worldY) {
        GParticleOption o = option;
        p.startx = worldX;
        p.starty = worldY;
        p.x = o.sourcePositionVariancex * MathUtils.random(-1f, 1f);
        p.y = o.sourcePositionVariancey * MathUtils.random(-1f, 1f);
        // Life never drops below 0.01 s, so the per-second deltas below, which divide by life,
        // stay finite.
        p.life = Math.max(0.01f, o.particleLifespan + o.particleLifespanVariance * MathUtils.random(-1f, 1f));
        float angle = (o.angle + o.angleVariance * MathUtils.random(-1f, 1f)) * MathUtils.degreesToRadians;
        float speed = o.speed + o.speedVariance * MathUtils.random(-1f, 1f);
        p.velocityX = MathUtils.cos(angle) * speed;
        p.velocityY = MathUtils.sin(angle) * speed;
        p.size = Math.max(0, o.startParticleSize + o.startParticleSizeVariance * MathUtils.random(-1f, 1f));
        float endSize = Math.max(0, o.finishParticleSize + o.finishParticleSizeVariance * MathUtils.random(-1f, 1f));
        // The deltas are changes per second over this particle's life: a size going from 32 to 0
        // over 2 s gives -16 per second.
        p.deltaSize = (endSize - p.size) / p.life;
        p.rotation = o.rotationStart + o.rotationStartVariance * MathUtils.random(-1f, 1f);
        float endRotation = o.rotationEnd + o.rotationEndVariance * MathUtils.random(-1f, 1f);
        p.deltaRotation = (endRotation - p.rotation) / p.life;
        p.color.set(o.startColorRed, o.startColorGreen, o.startColorBlue, o.startColorAlpha);
        p.deltaR = (o.finishColorRed - o.startColorRed) / p.life;
        p.deltaG = (o.finishColorGreen - o.startColorGreen) / p.life;
        p.deltaB = (o.finishColorBlue - o.startColorBlue) / p.life;
        p.deltaA = (o.finishColorAlpha - o.startColorAlpha) / p.life;
    }

    /** Emits no more; the live particles play out. */
    void stop() {
        m_active = false;
    }

    /** Starts the effect again from nothing. */
    void reset() {
        // The pool is not cleared; setting particleIdx to 0 marks every slot free for emit to
        // overwrite.
        m_active = true;
        m_elapsed = 0;
        m_emitCounter = 0;
        particleIdx = 0;
        isFinish = false;
    }
}
