package com.calrivio.tween;

// 从起始透明度到终点透明度
class tAlphaFromTo extends tAlphaTo {
	public tAlphaFromTo(float duration, float startv, float tov) {
		m_duration = duration;
		m_startv = startv;
		m_tov = tov;
	}

	/** Left empty so the constructor's start is kept. */
	@Override
	public void onTargetEnter() {
	}
}
