/*
 * Fades the target's alpha by a fixed delta, starting from the alpha captured when the target was
 * set.
 */
package com.calrivio.tween;

class tAlphaBy extends ActionInterval
{
	float m_tov = 0f;
	float m_startv = 0f;
	float m_deltav = 0f;
	public tAlphaBy(){}
	public tAlphaBy(float t,float delta){
        this.m_duration = t;
        m_deltav = delta;
    }
	@Override
	public void onTargetEnter()
	{
		// Captured once, so every start, including repeats, rewinds the alpha to this value.
		m_startv = m_object.getAlpha();
	}
	
	public Action setEndValue(float v){
		m_tov = m_startv+v;
        this.m_deltav = v;
		return this;
	}

	@Override
	public void onStart(){
        m_object.setAlpha(m_startv);
        m_tov = m_startv+m_deltav;
	}

	protected void update(float progress){
        m_object.setAlpha(m_startv+m_deltav*progress);
	}

}
