/*
 * Base of a timeline action. initWith copies the label, duration and time from a TrackItemData. It
 * passes the value to setTweenValue, along with the easing, when a tween is set, and otherwise to
 * setOnlyValue. start marks the item as running and then calls onStart.
 */
package com.calrivio;

import com.calrivio.tween.IEasing;

abstract class ActionItem {
	double m_time=0;
	double m_duration=0;
	String m_eventKey;
	IEasing easing=null;
	int m_runState=0;

	ActionItem initWith(TrackItemData lineData){
		m_eventKey=lineData.label;
		m_duration=lineData.duration;
		m_time=lineData.time;
		if(lineData.tween!=null){
			easing=lineData.tween.easing;
			setTweenValue(lineData.tween.startValue, lineData.tween.endValue);
		}
		else {
			setOnlyValue(lineData.value);
		}
		return this;
	}

	abstract void setTweenValue(Object start, Object end);
	abstract void setOnlyValue(Object value);
	abstract void onStart(GNode node);
	abstract void onStep(GNode transitionOwner, float value);
	void start(GNode node){
		m_runState=1;
		onStart(node);
	}

	public void destroy(GNode node) {
	}
}
