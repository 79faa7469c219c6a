/*
 * Tweens only the y coordinate from a start given at construction to a target, and never touches
 * x.
 */
package com.calrivio.tween;

// 只移动y
class tMoveYFromTo extends ActionInterval {
	float m_toy = 0;
	float m_starty = 0;
	float m_deltay = 0;

	public tMoveYFromTo(float duration, float starty, float toy) {
		m_duration = duration;
		m_starty = starty;
		m_toy = toy;
	}

	@Override
	public Action setEndValue(float toy) {
		m_toy = toy;
		m_deltay = m_toy - m_starty;
		return this;
	}

	/**
	 * This is left empty so the node's current y never replaces the start passed to the
	 * constructor.
	 */
	@Override
	public void onTargetEnter() {
	}

	@Override
	public void onStart() {
		// The node snaps to the start before the first update, even if it sits elsewhere.
		m_object.setY(m_starty);
		m_deltay = m_toy - m_starty;
	}

	@Override
	protected void update(float p) {
		// With start 0, target 200 and p 0.25, y becomes 50.
		m_object.setY(m_starty + m_deltay * p);
	}

	@Override
	public int getType() {
		// Reports the same position type as the two-axis moves.
		return ACTION_XY;
	}
}
