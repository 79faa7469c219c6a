/*
 * Makes the node visible only once progress reaches 1, so the action works as a delayed show.
 */
package com.calrivio.tween;

// 延时显示
class tShow extends ActionInterval {
	public tShow(float duration) {
		m_duration = duration;
	}

	@Override
	protected void update(float p) {
		if (p >= 1)
			m_object.setVisible(true);
	}
}
