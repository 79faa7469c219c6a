/*
 * Tweens the node's rotation by a relative angle, writing start + delta * p each frame.
 */
package com.calrivio.tween;

// 渐变角度
class tRotateBy extends ActionInterval {
	float m_tov = 0;
	float m_startv = 0;
	float m_deltav = 0;

	public tRotateBy() {

	}

	public tRotateBy(float duration, float deltav) {
		m_duration = duration;
		m_deltav = deltav;
	}

	@Override
	public void onTargetEnter() {
		m_startv = m_object.getRotation();
	}

	// 当deltav必须在onTargetEnter执行后添加
	@Override
	public Action setEndValue(float deltav, float reserve) {
		// This uses the start read at onTargetEnter, but onStart re-reads the live rotation and
		// keeps the delta, so the end point moves with it.
		m_tov = m_startv + deltav;
		m_deltav = deltav;
		return this;
	}

	@Override
	public void onStart() {
		// The rotation is re-read here, so a run that starts after earlier rotations in a sequence
		// begins from where they left off.
		m_startv = m_object.getRotation();
		m_tov = m_startv + m_deltav;
	}

	@Override
	protected void update(float p) {
		m_object.setRotation(m_startv + m_deltav * p);
	}
}
