/*
 * Fades alpha to an absolute value; each start recomputes the delta from the captured start alpha.
 */
package com.calrivio.tween;

class tAlphaTo extends tAlphaBy
{

    public tAlphaTo(){}
    public tAlphaTo(float duration, float to){
        this.m_duration = duration;
        this.m_tov = to;
    }

    @Override
    public void onStart(){
        m_object.setAlpha(m_startv);
        m_deltav = m_tov - m_startv;
    }

    @Override
    public Action setEndValue(float v){
        this.m_tov = v;
        m_deltav = v-m_startv;
        return this;
    }
}
