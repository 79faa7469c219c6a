package com.calrivio;

/** Timeline item that shows or hides its target. */
class ActionItemVisible extends ActionItem {
	Boolean m_start, m_end, m_value;

	@Override
	void setTweenValue(Object start, Object end) {
		m_start = (Boolean) start;
		m_end = (Boolean) end;
	}

	@Override
	void setOnlyValue(Object value) {
		m_value = (Boolean) value;
	}

	@Override
	void onStart(GNode node) {
	}

	/** Visibility does not tween: the end value, or the single value, is set at progress 1. */
	@Override
	void onStep(GNode node, float p) {
		if (p >= 1)
			node.setVisible(m_end != null ? m_end : m_value);
	}
}
