package com.calrivio.tween;

// 等待, for use inside a Sequence
class tDelay extends ActionInterval {
	public tDelay(float duration) {
		m_duration = duration;
	}
}
