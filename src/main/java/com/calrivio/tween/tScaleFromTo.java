package com.calrivio.tween;

// 从起始缩放到终点缩放
class tScaleFromTo extends tScaleTo {
	public tScaleFromTo(float duration, float startx, float starty, float tox, float toy) {
		m_duration = duration;
		m_startx = startx;
		m_starty = starty;
		m_tox = tox;
		m_toy = toy;
	}

	/** Left empty so the constructor's start is kept. */
	@Override
	public void onTargetEnter() {
	}
}
