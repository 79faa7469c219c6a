/*
 * Time-based action that turns elapsed time into a progress value and hands it to update. step
 * waits out the delay, then clamps passTime to the duration. It divides passTime by the duration
 * and maps the result through the easing, or jumps from 0 to 1 at the end when the easing is null.
 * When reversed it mirrors the value. At the end of a run it either flips direction for yoyo or
 * restarts for repeat.
 */
package com.calrivio.tween;

public class ActionInterval extends FiniteAction {

    protected float m_duration = 0f;
    protected IEasing m_easing = Easing.linear;

    @Override
    protected void update(float progress){}

    @Override
    public Action setEasing() {
        // With no easing, progress stays at 0 until the end and then jumps to 1 (the reverse when
        // reversed).
        this.m_easing = null;
        return this;
    }

    @Override
    public Action setEasing(String easing) {
        // A name missing from Easing.methods yields null from the map, which gives the same
        // jump-at-end behaviour as setEasing().
        m_easing=easing==null?Easing.linear:Easing.methods.get(easing);
        return this;
    }

    @Override
    public Action setEasing(EaseType easing) {
        // Indexes easingList by ordinal, so the EaseType constants must stay in the same order as
        // that array.
        m_easing=easing==null?Easing.linear:Easing.easingList[easing.ordinal()];
        return this;
    }

    @Override
    public Action setEasing(IEasing easing) {
        m_easing=easing;
        return this;
    }

    @Override
    public void step(float dt) {
        if(!(m_object!=null&&m_running>0))return;
        // While delaying, the whole frame's dt is spent on the countdown and any overshoot is
        // discarded; progress starts on the next step.
        if(m_delayt>0){
            m_delayt-=dt;
            if(m_delayt<=0)m_delayt=0;
            return;
        }
        float ret = 0f;
        // 无持续时间
        if(m_duration==0){
            // Zero duration means a single step finishes the run: progress is 1, or 0 when running
            // reversed.
            if(!m_reversed)ret = 1f;
        }else{
            m_passTime += dt;
            // Clamping keeps t at or below 1. For example, a duration of 0.5 with passTime
            // reaching 0.6 gives t = 1.
            if(m_passTime>m_duration)
                m_passTime = m_duration;
            float t = m_passTime / m_duration;
            if(m_easing==null)
            {
                if(t<1)ret = 0f;
                else
                    ret = 1f;

                // 如果是反转的状态
                if(m_reversed)
                    ret = 1f - ret;
            }
            else
            {
                if(m_reversed)
                    t = 1f - t;
                ret = (float)m_easing.apply(t);
            }
        }
        update(ret);
        // yoyoStep resets passTime to 0, so with a nonzero duration the repeat check below no
        // longer sees the end on this same step.
        if(isRunToEnd()&&m_yoyo)
            yoyoStep();
        if(isRunToEnd() && m_repeat)
        {
            start();
            m_repeatIndex++;
        }
    }

    @Override
    public boolean isRunToEnd() {
        // Always true for zero duration, so such an action ends on every step.
        return m_passTime>=m_duration;
    }
}
