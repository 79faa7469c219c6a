/*
 * Runs all child actions on the same target at once: onStart clears each child's done flag and
 * starts it, and each step advances only the unfinished children, finishing each one as soon as it
 * reports done.
 */
package com.calrivio.tween;

/** 平行动作: runs its children together; done when all are done. */
class tSpawn extends tGroup {
	final boolean[] m_done;

	public tSpawn(Action... actions) {
		super(actions);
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
	boolean stepChildren(float dt) {
		for (int i = 0; i < m_actions.length; i++) {
			if (m_done[i])
				continue;
			m_actions[i].step(dt);
			// Stepping a child can clear this group's target; if so, the remaining children are
			// not stepped.
			if (m_object == null)
				return false;
			if (m_actions[i].isDone()) {
				m_actions[i].finish();
				m_done[i] = true;
			}
		}
		return true;
	}

	@Override
	public boolean isRunToEnd() {
		// With no children the loop never runs, so this is true at once.
		for (boolean done : m_done)
			if (!done)
				return false;
		return true;
	}
}
