package com.calrivio.tween;

/**
 * 序列动作: runs its children one after another. Each child gets the target just before it
 * starts, so it records the values the previous child left.
 */
class tSequence extends tGroup {
	int m_index = 0;

	public tSequence(Action... actions) {
		super(actions);
	}

	@Override
	protected void onStart() {
		m_index = 0;
		startChild();
	}

	private void startChild() {
		if (m_index < m_actions.length)
			m_actions[m_index].setTarget(m_object).start();
	}

	@Override
	boolean stepChildren(float dt) {
		if (m_index < m_actions.length) {
			Action action = m_actions[m_index];
			action.step(dt);
			// A child such as RemoveSelf may have disposed the target and with it this action.
			if (m_object == null)
				return false;
			if (action.isDone()) {
				action.finish();
				m_index++;
				startChild();
			}
		}
		return true;
	}

	@Override
	public boolean isRunToEnd() {
		return m_index >= m_actions.length;
	}
}
