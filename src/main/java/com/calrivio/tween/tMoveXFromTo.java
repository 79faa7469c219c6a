/*
 * Tweens only the x coordinate from a start given at construction to a target, and never touches
 * y.
 */
package com.calrivio.tween;

// 只移动x
class tMoveXFromTo extends ActionInterval {
	float m_tox = 0;
	float m_startx = 0;
	float m_deltax = 0;

	public tMoveXFromTo(float duration, float startx, float tox) {
		m_duration = duration;
		m_startx = startx;
		m_tox = tox;
	}

	@Override
	public Action setEndValue(float tox) {
		m_tox = tox;
		m_deltax = m_tox - m_startx;
		return this;
	}

	/**
	 * This is left empty so the node's current x never replaces the start passed to the
	 * constructor.
	 */
	@Override
	public void onTargetEnter() {
	}

	@Override
	public void onStart() {
		// The node snaps to the start before the first update, even if it sits elsewhere.
		m_object.setX(m_startx);
		m_deltax = m_tox - m_startx;
	}

	@Override
	protected void update(float p) {
		// With start 0, target 200 and p 0.25, x becomes 50.
		m_object.setX(m_startx + m_deltax * p);
	}

	@Override
	public int getType() {
		// Reports the same position type as the two-axis moves.
		return ACTION_XY;
	}
}
