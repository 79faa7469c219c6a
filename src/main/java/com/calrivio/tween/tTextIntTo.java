/*
 * Integer text tween to an absolute value, where the delta is the target minus the start.
 */
package com.calrivio.tween;

class tTextIntTo extends tTextIntBy {
	public tTextIntTo() {

	}

	public tTextIntTo(float duration, int tov) {
		m_duration = duration;
		m_tov = tov;
	}

	@Override
	public void onStart() {
		m_text.setText(String.valueOf(m_startv));
		// For example, start 5 and target 20 give a delta of 15.
		m_deltav = m_tov - m_startv;
	}

	@Override
	public Action setEndValue(int tov) {
		m_tov = tov;
		m_deltav = m_tov - m_startv;
		return this;
	}
}
