/*
 * Scales the node by a relative amount on both axes. The start scale is captured when the target
 * is set, onStart snaps the node back to it, and each frame writes start + delta * p.
 */
package com.calrivio.tween;

// 渐放大
class tScaleBy extends ActionInterval {
	float m_tox = 0;
	float m_toy = 0;

	float m_startx = 0;
	float m_starty = 0;
	float m_deltax = 0;
	float m_deltay = 0;

	public tScaleBy() {

	}

	public tScaleBy(float duration, float deltax, float deltay) {
		m_duration = duration;
		m_deltax = deltax;
		m_deltay = deltay;
	}

	@Override
	public void onTargetEnter() {
		// This start is not re-read in onStart, so a run that begins later resets the node to the
		// scale it had when it was targeted.
		m_startx = m_object.getScaleX();
		m_starty = m_object.getScaleY();
	}

	// 当deltax和deltay必须在onTargetEnter执行后添加
	@Override
	public Action setEndValue(float deltax, float deltay) {
		m_tox = m_startx + deltax;
		m_toy = m_starty + deltay;
		m_deltax = deltax;
		m_deltay = deltay;
		return this;
	}

	@Override
	public void onStart() {
		m_object.setScale(m_startx, m_starty);
		m_tox = m_startx + m_deltax;
		m_toy = m_starty + m_deltay;
	}

	@Override
	protected void update(float p) {
		// With start 1, delta 0.5 and p 0.4, the scale becomes 1.2.
		m_object.setScale(m_startx + m_deltax * p, m_starty + m_deltay * p);
	}
}
