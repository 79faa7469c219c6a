/*
 * Percent tween with a start given at construction; the empty onTargetEnter stops the bar's
 * percent from replacing it.
 */
package com.calrivio.tween;

class tPercentFromTo extends tPercentTo {
	public tPercentFromTo(float duration, float startv, float tov) {
		m_duration = duration;
		m_startv = startv;
		m_tov = tov;
	}

	@Override
	public void onTargetEnter() {
	}
}
