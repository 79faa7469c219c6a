package com.calrivio.tween;

/** 延时移除: disposes its target once the delay runs out. */
class tRemoveSelf extends FiniteAction {
	public tRemoveSelf(float delay) {
		m_delay = delay;
		m_delayt = delay;
	}

	@Override
	public void step(float dt) {
		m_delayt -= dt;
		if (m_delayt > 0)
			return;
		m_delayt = 0;
		if (m_object != null)
			m_object.dispose();
	}

	@Override
	public boolean isRunToEnd() {
		return m_delayt <= 0;
	}
}
