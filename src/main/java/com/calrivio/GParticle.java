/*
 * Draws a particle effect as a scene node by driving a GParticleEmitter and rendering its live
 * particles as textured quads. initWith loads the emitter options through the stage, creates the
 * emitter and sizes a vertex array for its maximum particle count. onEnter schedules update, which
 * advances the emitter at the node's world translation and can dispose the node once the emitter
 * finishes. onRender then writes UVs, color and transformed corners for each particle and submits
 * them in one batch draw with the emitter's blend function.
 */
package com.calrivio;

import com.badlogic.gdx.graphics.Color;

public class GParticle extends GNode {
	/**
	 * Null before initWith and after dispose; update, render, stop and reset all check for null.
	 */
	GParticleEmitter m_emitter;
	protected TextureRect m_textureRect;
	protected float[] m_vertices;
	private boolean m_isRelativeXY;
	private boolean m_isFirstFrame;
	private boolean m_isAutoRemove;

	public GParticle() {
		m_isRelativeXY = false;
		m_isFirstFrame = true;
		m_isAutoRemove = false;
	}

	public GParticle(String fileName) {
		m_isRelativeXY = false;
		m_isFirstFrame = true;
		m_isAutoRemove = false;

		// m_stage must be assigned before initWith, which reads m_stage.m_fairygui.
		m_stage = GStage.s_instance;
		initWith(fileName);
		setPivotXY(.5f, .5f, true);
	}

	protected void onEnter() {
		scheduleUpdate();
	}

	public void initWith(String fileName) {
		// Each call replaces the emitter and vertex array and resets the node size to the texture
		// size.
		GParticleOption option = m_stage.m_fairygui.getParticle(fileName);
		m_emitter = new GParticleEmitter(option);

		m_textureRect = option.textureRect;
		m_rawWidth = m_textureRect.width;
		m_rawHeight = m_textureRect.height;

		m_transform.width = m_rawWidth;
		m_transform.height = m_rawHeight;
		// 20 floats per particle quad
		m_vertices = new float[m_emitter.maxParticles * 20];
	}

	public void resetAttrWith(GNodeAttrItem attr) {
		super.resetAttrWith(attr);
		// Without custom data the particle is not re-initialised from the attributes.
		if(attr.customData != null) {
			// The texture size is taken first, so the item's size and raw size below override it.
			initWith(attr.customData.fileName);
			if(attr.size != null) {
				m_transform.width = attr.size.x;
				m_transform.height = attr.size.y;
			}
			if(attr.pitem != null) {
				m_rawWidth = attr.pitem.width;
				m_rawHeight = attr.pitem.height;
			}

			// mark the local transform as changed
			m_transform._localID++;

			// A null value keeps the previous auto-remove setting.
			if(attr.customData.autoRemove != null)
				m_isAutoRemove = attr.customData.autoRemove;
		}
	}

	public void onDispose() {
		m_emitter = null;
		m_vertices = null;
		super.onDispose();
	}

	public void setTextureRect(TextureRect textureRect) {
		if(m_textureRect == textureRect)
			return;
		m_textureRect = textureRect;
	}

	public void setTextureWithUrl(String fileName) {
		UIPackageItem item  = m_stage.m_fairygui.getItem(fileName);
		m_textureRect = item.textureRect;
	}

	public void setIsRelativeXY(boolean yes) {
		m_isRelativeXY = yes;
	}

	public void stop() {
		if(m_emitter != null)
			m_emitter.stop();
	}

	public void reset() {
		if(m_emitter != null)
			m_emitter.reset();
	}

	public void setIsAutoRemove(boolean yes) {
		m_isAutoRemove = yes;
	}

	public void update(float delta) {
		// Does nothing after dispose or while hidden, so the emitter is paused rather than
		// advanced.
		if(m_emitter == null || !m_visible)
			return;
		// On the first frame the world transform is computed before use, so the first emission
		// uses the node's current position.
		if(m_isFirstFrame) {
			m_isFirstFrame = false;
			updateWorldTransform();
		}
		m_emitter.update(delta, m_transform.worldTransform.tx, m_transform.worldTransform.ty);
		// With auto-remove on, the node disposes itself once the emitter reports it has finished.
		if(m_emitter.isFinish && m_isAutoRemove)
			dispose();
	}

	/**
	 * One shared Color reused for every particle of every instance.
	 */
	static Color tempColor = new Color();
	protected void onRender(GRenderer renderer) {
		if(m_emitter == null)
			return;
		float[] vertices = m_vertices;
		// Each quad has four vertices of five floats (x, y, packed color, u, v), the SpriteBatch
		// vertex layout, so an emitter with maxParticles 50 needs 1000 floats.
		final int quadFloatCounts = 20;
		for(int i = 0; i < m_emitter.particleIdx; i++) {
			GParticlePoint p = m_emitter.particles[i];
			TextureRect uvRect = m_textureRect;
			int baseIdx = i * quadFloatCounts;
			// UVs are written first; color and positions fill the remaining slots below.
			uvRect.setVerticesUV(vertices, baseIdx);

			tempColor.set(p.color);
			// Particle alpha is multiplied by the node's world alpha, for example 0.8 times 0.5
			// gives 0.4.
			tempColor.a = tempColor.a * m_worldAlpha;
			// The packed color is stored as a float bit pattern, as the batch expects.
			float colorInfo = Float.intBitsToFloat(tempColor.toIntBits());
			vertices[baseIdx + 2] = colorInfo;
			vertices[baseIdx + 7] = colorInfo;
			vertices[baseIdx + 12] = colorInfo;
			vertices[baseIdx + 17] = colorInfo;

			GParticlePoint cp = p;

			Matrix pt = new Matrix();

			float translationX = cp.x, translationY = cp.y;
			float rotation = (float) Math.toRadians(cp.rotation);

			// the particle quad is square, both scales use the texture width
			float scaleX = cp.size / uvRect.width;
			float scaleY = cp.size / uvRect.width;

			// Scale maps the texture width onto the particle size, for example size 16 on a
			// 32-wide texture gives 0.5, with the pivot at half the texture width on both axes.
			pt.setTransform(translationX, translationY, false, .5f * uvRect.width, .5f * uvRect.width, scaleX, scaleY, rotation);

			Matrix transform = m_transform.worldTransform;
			float tx, ty;
			// In relative mode every particle is offset from the node's current world translation;
			// otherwise each uses its own startx and starty.
			if (m_isRelativeXY) {
				tx = transform.tx;
				ty = transform.ty;
			} else {
				tx = cp.startx ;
				ty = cp.starty ;
			}

			float leftX = 0f;
			float rightX = uvRect.width + leftX;
			// The world linear part is scaled by displayed width over raw width, for example 200
			// over 100 doubles it.
			float mulScale = m_transform.width / m_rawWidth;
			float a = transform.a * mulScale;
			float b = transform.b * mulScale;
			float c = transform.c * mulScale;
			float d = transform.d * mulScale;
			float a1 = pt.a;
			float b1 = pt.b;
			float c1 = pt.c;
			float d1 = pt.d;
			// Composes the particle matrix with the scaled world matrix; the translation uses tx
			// and ty chosen above instead of the world translation.
			float finalA = a1 * a + b1 * c;
			float finalB = a1 * b + b1 * d;
			float finalC = c1 * a + d1 * c;
			float finalD = c1 * b + d1 * d;
			float finalTx = pt.tx * a + pt.ty * c + tx;
			float finalTy = pt.tx * b + pt.ty * d + ty;

			// corners (left, left), (right, left), (right, right), (left, right)
			vertices[baseIdx] = finalA * leftX + finalC * leftX + finalTx;
			vertices[baseIdx + 1] = finalB * leftX + finalD * leftX + finalTy;

			vertices[baseIdx + 5] = finalC * leftX + finalA * rightX + finalTx;
			vertices[baseIdx + 6] = finalD * leftX + finalB * rightX + finalTy;

			vertices[baseIdx + 10] = finalA * rightX + finalC * rightX + finalTx;
			vertices[baseIdx + 11] = finalB * rightX + finalD * rightX + finalTy;

			vertices[baseIdx + 15] = finalA * leftX + finalC * rightX + finalTx;
			vertices[baseIdx + 16] = finalB * leftX + finalD * rightX + finalTy;
		}
		// Only particleIdx quads are drawn, particleIdx times 20 floats, after setting the
		// emitter's blend function on the batch.
		if(m_emitter.particleIdx > 0) {
				renderer.spriteBatch.setBlendFunction(m_emitter.blendFuncSrc, m_emitter.blendFuncDst);
				renderer.spriteBatch.draw(m_textureRect.texture,  m_vertices, 0, m_emitter.particleIdx * 20);
		}
	}
}
