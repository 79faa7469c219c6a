package com.calrivio.tween;

// 从起始角度到终点角度
class tRotateFromTo extends tRotateTo {
	public tRotateFromTo(float duration, float startv, float tov) {
		m_duration = duration;
		m_startv = startv;
		m_tov = tov;
	}

	@Override
	public void onTargetEnter() {
	}

	/** tRotateTo re-reads the current angle here; this one starts from the given angle. */
	@Override
	public void onStart() {
		m_object.setRotation(m_startv);
		m_deltav = m_tov - m_startv;
	}
}
