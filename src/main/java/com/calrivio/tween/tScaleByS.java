/*
 * Relative scale that adds only the change since the last frame to the node's current scale, so
 * scale changes made by other code during the run are kept.
 */
package com.calrivio.tween;

// 放大，起点为前一个位置的终点
class tScaleByS extends tScaleBy {
	float m_lastx = 0;
	float m_lasty = 0;

	public tScaleByS() {
		super();
	}

	public tScaleByS(float duration, float deltax, float deltay) {
		m_duration = duration;
		m_deltax = deltax;
		m_deltay = deltay;
	}

	@Override
	public void onStart() {
		m_tox = m_startx + m_deltax;
		m_toy = m_starty + m_deltay;
		// This reset keeps a rerun from subtracting the previous run's final value.
		m_lastx = m_startx;
		m_lasty = m_starty;
	}

	@Override
	protected void update(float p) {
		float nx = m_startx + m_deltax * p;
		float ny = m_starty + m_deltay * p;
		// With delta 1 and p at 0.2 then 0.5, the scale grows by 0.2 and then by 0.3.
		m_object.setScale(m_object.getScaleX() + nx - m_lastx, m_object.getScaleY() + ny - m_lasty);
		m_lastx = nx;
		m_lasty = ny;
	}
}
