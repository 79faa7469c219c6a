package com.calrivio.tween;

// 从起点移动到终点
class tMoveFromTo extends tMoveTo {
	public tMoveFromTo(float duration, float startx, float starty, float tox, float toy) {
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
