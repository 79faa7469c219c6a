package com.calrivio;

/** Timeline item that fades its target. */
class ActionItemAlpha extends ActionItem {
	Float m_start, m_end, m_value;

	@Override
	void setTweenValue(Object start, Object end) {
		m_start = (Float) start;
		m_end = (Float) end;
	}

	@Override
	void setOnlyValue(Object value) {
		m_value = (Float) value;
	}

	@Override
	void onStart(GNode node) {
	}

	/** With a tween the value runs from start to end; a single value is set at progress 1. */
	@Override
	void onStep(GNode node, float p) {
		if (m_end != null)
			apply(node, m_start + (m_end - m_start) * p);
		else if (p == 1)
			apply(node, m_value);
	}

	void apply(GNode node, float value) {
		node.setAlpha(value);
	}
}
