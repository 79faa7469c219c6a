/*
 * Tweens a progress bar's percent by a relative delta. setTarget casts the node and reads its
 * current percent as the start, onStart writes that start back, and each frame writes start +
 * delta * p.
 */
package com.calrivio.tween;

import com.calrivio.GNode;
import com.calrivio.GProgressBar;

// 渐设进度条的百分比
class tPercentBy extends ActionInterval {
	GProgressBar m_bar;
	float m_tov = 0;
	float m_startv = 0;
	float m_deltav = 0;

	public tPercentBy() {

	}

	public tPercentBy(float duration, float deltav) {
		m_duration = duration;
		m_deltav = deltav;
	}

	@Override
	public Action setTarget(GNode object) {
		m_object = object;
		// The cast throws ClassCastException if the node is not a GProgressBar, and it must come
		// before onTargetEnter, which reads from m_bar.
		m_bar = (GProgressBar) object;
		onTargetEnter();
		return this;
	}

	@Override
	public void destroy() {
		// Both references are cleared because they point to the same node.
		m_object = null;
		m_bar = null;
	}

	@Override
	public void onTargetEnter() {
		m_startv = m_bar.getPercent();
	}

	// 当deltav必须在onTargetEnter执行后添加
	@Override
	public Action setEndValue(float deltav) {
		// This reads m_startv, so it gives a real end value only after setTarget has run; before
		// that the start is still 0.
		m_tov = m_startv + deltav;
		m_deltav = deltav;
		return this;
	}

	@Override
	public void onStart() {
		m_bar.setPercent(m_startv);
		m_tov = m_startv + m_deltav;
	}

	@Override
	protected void update(float p) {
		// With start 20, delta 30 and p 0.5, the bar is set to 35.
		m_bar.setPercent(m_startv + m_deltav * p);
	}
}
