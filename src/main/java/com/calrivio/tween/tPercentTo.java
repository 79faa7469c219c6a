/*
 * Percent tween to an absolute target, where the delta is the target minus the start.
 */
package com.calrivio.tween;

class tPercentTo extends tPercentBy {
	public tPercentTo() {

	}

	public tPercentTo(float duration, float tov) {
		m_duration = duration;
		m_tov = tov;
	}

	@Override
	public void onStart() {
		m_bar.setPercent(m_startv);
		// For example, start 20 and target 80 give a delta of 60.
		m_deltav = m_tov - m_startv;
	}

	@Override
	public Action setEndValue(float tov) {
		m_tov = tov;
		m_deltav = m_tov - m_startv;
		return this;
	}
}
