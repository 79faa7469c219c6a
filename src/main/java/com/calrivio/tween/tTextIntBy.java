/*
 * Counts an integer shown in a text field up or down by a delta. setTarget casts the node and
 * parses its text as the start, onStart writes the start back, and each frame writes the truncated
 * value of start + delta * p.
 */
package com.calrivio.tween;

import com.calrivio.GNode;
import com.calrivio.GTextField;

// 将Int型的TextField渐设文本
class tTextIntBy extends ActionInterval {
	GTextField m_text;
	int m_tov = 0;
	int m_startv = 0;
	int m_deltav = 0;

	public tTextIntBy() {

	}

	public tTextIntBy(float duration, int deltav) {
		m_duration = duration;
		m_deltav = deltav;
	}

	@Override
	public Action setTarget(GNode object) {
		m_object = object;
		// The cast throws ClassCastException for a node that is not a GTextField, and it has to
		// come before onTargetEnter reads m_text.
		m_text = (GTextField) object;
		onTargetEnter();
		return this;
	}

	@Override
	public void destroy() {
		m_object = null;
		m_text = null;
	}

	@Override
	public void onTargetEnter() {
		// Empty text counts as 0, while any other text that is not an integer makes
		// Integer.parseInt throw NumberFormatException.
		if (m_text.isTextEmpty())
			m_startv = 0;
		else
			m_startv = Integer.parseInt(m_text.getText());
	}

	// 当deltav必须在onTargetEnter执行后添加
	@Override
	public Action setEndValue(int deltav) {
		// This needs the start parsed by setTarget, so call it afterwards.
		m_tov = m_startv + deltav;
		m_deltav = deltav;
		return this;
	}

	@Override
	public void onStart() {
		m_text.setText(String.valueOf(m_startv));
		m_tov = m_startv + m_deltav;
	}

	@Override
	protected void update(float p) {
		// The int cast truncates toward zero: start 10, delta 7 and p 0.5 give 13.5, shown as
		// "13", and start 0, delta -7 and p 0.5 give "-3".
		m_text.setText(String.valueOf((int) (m_startv + m_deltav * p)));
	}
}
