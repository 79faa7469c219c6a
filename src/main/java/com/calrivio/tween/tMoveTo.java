/*
 * Moves the node to an absolute point by turning the target into a delta from the start point.
 */
package com.calrivio.tween;

// 渐移到x，y位置
class tMoveTo extends tMoveBy {
	public tMoveTo() {

	}

	public tMoveTo(float duration, float tox, float toy) {
		m_duration = duration;
		m_tox = tox;
		m_toy = toy;
	}

	@Override
	public void onStart() {
		m_object.setXY(m_startx, m_starty);
		// For example, start 100 and target 40 give a delta of -60.
		m_deltax = m_tox - m_startx;
		m_deltay = m_toy - m_starty;
	}

	// 重设终点值
	@Override
	public Action setEndValue(float tox, float toy) {
		m_tox = tox;
		m_toy = toy;

		// The delta is recomputed here so that a target changed later stays consistent with the
		// start point.
		m_deltax = m_tox - m_startx;
		m_deltay = m_toy - m_starty;
		return this;
	}
}
