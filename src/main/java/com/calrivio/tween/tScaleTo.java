/*
 * Scales the node to an absolute size by turning the target into a delta from the captured start.
 */
package com.calrivio.tween;

class tScaleTo extends tScaleBy {
	public tScaleTo() {
		super();
	}

	public tScaleTo(float duration, float tox, float toy) {
		m_duration = duration;
		m_tox = tox;
		m_toy = toy;
	}

	@Override
	public void onStart() {
		m_object.setScale(m_startx, m_starty);
		// For example, start 1 and target 3 give a delta of 2.
		m_deltax = m_tox - m_startx;
		m_deltay = m_toy - m_starty;
	}

	// 重设终点值
	@Override
	public Action setEndValue(float tox, float toy) {
		m_tox = tox;
		m_toy = toy;

		m_deltax = m_tox - m_startx;
		m_deltay = m_toy - m_starty;
		return this;
	}
}
