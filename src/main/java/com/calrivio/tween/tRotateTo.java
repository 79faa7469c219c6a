/*
 * Rotates the node to an absolute angle by deriving the delta from the live rotation when it
 * starts.
 */
package com.calrivio.tween;

// 渐移到角度
class tRotateTo extends tRotateBy {
	public tRotateTo() {

	}

	public tRotateTo(float duration, float tov) {
		m_duration = duration;
		m_tov = tov;
	}

	@Override
	public void onStart() {
		// 获取实时角度
		m_startv = m_object.getRotation();
		// For example, a rotation of 30 and a target of 90 give a delta of 60.
		m_deltav = m_tov - m_startv;
	}

	@Override
	public Action setEndValue(float tov) {
		m_tov = tov;
		m_deltav = m_tov - m_startv;
		return this;
	}
}
