/*
 * Sets the target's visibility to startv when the action starts and to endv once progress reaches
 * 1; in between it changes nothing.
 */
package com.calrivio.tween;

// 开始时设为startv, 结束时设为endv
class tVisibleFromTo extends ActionInterval {
	boolean m_startv;
	boolean m_endv;

	public tVisibleFromTo(float duration, boolean startv, boolean endv) {
		m_duration = duration;
		m_startv = startv;
		m_endv = endv;
	}

	@Override
	protected void onStart() {
		m_object.setVisible(m_startv);
	}

	@Override
	protected void update(float p) {
		if (p >= 1)
			m_object.setVisible(m_endv);
	}
}
