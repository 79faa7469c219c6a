package com.calrivio.tween;

/** 平行动作: runs its children together; done when all are done. */
class tSpawn extends FiniteAction {
	Action[] m_actions;
	boolean[] m_done;

	public tSpawn(Action... actions) {
		m_actions = actions;
		m_done = new boolean[actions.length];
	}

	@Override
	protected void onStart() {
		for (int i = 0; i < m_actions.length; i++) {
			m_done[i] = false;
			m_actions[i].setTarget(m_object).start();
		}
	}

	@Override
	public void step(float dt) {
		if (!(m_object != null && m_running > 0))
			return;
		if (m_delayt > 0) {
			m_delayt -= dt;
			if (m_delayt <= 0)
				m_delayt = 0;
			return;
		}
		for (int i = 0; i < m_actions.length; i++) {
			if (m_done[i])
				continue;
			m_actions[i].step(dt);
			if (m_object == null)
				return;
			if (m_actions[i].isDone()) {
				m_actions[i].finish();
				m_done[i] = true;
			}
		}
		if (isRunToEnd() && m_repeat) {
			start();
			m_repeatIndex++;
		}
	}

	@Override
	public boolean isRunToEnd() {
		for (boolean done : m_done)
			if (!done)
				return false;
		return true;
	}

	@Override
	public void destroy() {
		for (Action action : m_actions)
			action.destroy();
		super.destroy();
	}
}
