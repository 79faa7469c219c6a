/*
 * Shake action: setOnlyValue builds a tShake from a TValueShake. Whenever onStep gets a value of
 * exactly 1, it removes the previous shake if its m_id is nonzero and runs a new one. destroy
 * removes the current shake the same way.
 */
package com.calrivio;

import com.calrivio.tween.tShake;

class ActionItemShake extends ActionItem {

	tShake m_shake;
	TValueShake m_value;
	@Override
	void setTweenValue(Object start, Object end) {

	}

	@Override
	void setOnlyValue(Object value) {
		m_value = (TValueShake)value;
		m_shake = new tShake(m_value.duration,m_value.amplitude,m_value.amplitude);
	}

	@Override
	void onStart(GNode node) {
	}

	@Override
	void onStep(GNode move, float value) {
		if (value==1) {
			if(m_shake.m_id !=0){
				move.removeAction(m_shake);
			}
			move.runAction(m_shake = new tShake(m_value.duration,m_value.amplitude,m_value.amplitude));
		}
	}

	@Override
	public void destroy(GNode node) {
		if(m_shake.m_id!=0){
			node.removeAction(m_shake);
		}
	}
}
