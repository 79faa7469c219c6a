package com.calrivio;

/** Timeline item that moves its target. */
class ActionItemXY extends ActionItem {
	float[] m_start, m_end, m_value;

	@Override
	void setTweenValue(Object start, Object end) {
		m_start = (float[]) start;
		m_end = (float[]) end;
	}

	@Override
	void setOnlyValue(Object value) {
		m_value = (float[]) value;
	}

	@Override
	void onStart(GNode node) {
	}

	/** With a tween the value runs from start to end; a single value is set at progress 1. */
	@Override
	void onStep(GNode node, float p) {
		if (m_end != null)
			apply(node, m_start[0] + (m_end[0] - m_start[0]) * p, m_start[1] + (m_end[1] - m_start[1]) * p);
		else if (p == 1)
			apply(node, m_value[0], m_value[1]);
	}

	void apply(GNode node, float x, float y) {
		node.setXY(x, y);
	}
}
