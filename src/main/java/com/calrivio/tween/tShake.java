package com.calrivio.tween;

/**
 * 震动: moves the node around its start position, one swing every period seconds, with an
 * amplitude that dies down over the duration; the node is back at its start at the end.
 */
public class tShake extends ActionInterval {
	float m_amplitude;
	float m_period;
	float m_startx = 0;
	float m_starty = 0;

	public tShake(float duration, float amplitude, float period) {
		m_duration = duration;
		m_amplitude = amplitude;
		m_period = period;
	}

	@Override
	public void onTargetEnter() {
		m_startx = m_object.getX();
		m_starty = m_object.getY();
	}

	@Override
	protected void update(float p) {
		if (p >= 1) {
			m_object.setXY(m_startx, m_starty);
			return;
		}
		double phase = m_period > 0 ? 2 * Math.PI * m_passTime / m_period : 0;
		float a = m_amplitude * (1 - p);
		m_object.setXY(m_startx + a * (float) Math.sin(phase), m_starty + a * (float) Math.cos(phase));
	}

	@Override
	public int getType() {
		return ACTION_XY;
	}
}
