/*
 * Integer text tween from a given start; the empty onTargetEnter skips parsing the field's text.
 */
package com.calrivio.tween;

class tTextIntFromTo extends tTextIntTo {
	public tTextIntFromTo(float duration, int startv, int tov) {
		m_duration = duration;
		m_startv = startv;
		m_tov = tov;
	}

	@Override
	public void onTargetEnter() {
	}
}
