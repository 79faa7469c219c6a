package com.calrivio.tween;

/**
 * The part that Sequence and Spawn share: children run on this action's target, after this
 * action's own delay; a repeat starts the group again.
 */
abstract class tGroup extends FiniteAction {
	final Action[] m_actions;

	tGroup(Action... actions) {
		m_actions = actions;
	}

	/** Steps the running children; false when a child disposed the target, and with it this group. */
	abstract boolean stepChildren(float dt);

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
		if (!stepChildren(dt))
			return;
		if (isRunToEnd() && m_repeat) {
			start();
			m_repeatIndex++;
		}
	}

	@Override
	public void destroy() {
		for (Action action : m_actions)
			action.destroy();
		super.destroy();
	}
}
