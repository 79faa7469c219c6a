/*
 * Moves the node by a relative offset, but each frame it adds only the step since the last frame,
 * so position changes made by other code during the run are kept.
 */
package com.calrivio.tween;

// 渐位移s(smoothly)，起点为前一个位置的终点。
class tMoveByS extends tMoveBy {
	float m_lastx = 0;
	float m_lasty = 0;

	public tMoveByS() {

	}

	public tMoveByS(float duration, float deltax, float deltay) {
		m_duration = duration;
		m_deltax = deltax;
		m_deltay = deltay;
	}

	@Override
	public void onStart() {
		m_tox = m_startx + m_deltax;
		m_toy = m_starty + m_deltay;

		// Resetting the last point to the start on each start keeps a rerun from subtracting the
		// previous run's final point.
		m_lastx = m_startx;
		m_lasty = m_starty;
	}

	@Override
	protected void update(float p) {
		float nx = m_startx + m_deltax * p;
		float ny = m_starty + m_deltay * p;
		// With delta 10 and p at 0.3 then 0.5, the first frame adds 3 and the second adds 2.
		m_object.addXY(nx - m_lastx, ny - m_lasty);
		m_lastx = nx;
		m_lasty = ny;
	}
}
