/*
 * Adds delay, repeat and yoyo bookkeeping to Action, with hooks onTargetEnter (called from
 * setTarget) and onStart (called from start). Its own step is empty and its isRunToEnd is always
 * true, so subclasses supply the timing. isDone checks the yoyo count first, then the repeat
 * count, then a single run.
 */
package com.calrivio.tween;

import com.calrivio.GNode;

public class FiniteAction extends Action
{
    // 重复次数
    protected int m_repeatCount = 0;
    // 重复索引
    protected int m_repeatIndex = 0;
    // 是否是运动和反转标记
    protected boolean m_yoyo = false;
    // 反转标记
    protected boolean m_reversed = false;
    // 延迟时间
    protected float m_delayt = 0f;
    // 延迟
    protected float m_delay = 0f;
    /** 逆转的次数   */
    protected int m_yoyoCount = 0;
    /** 逆转的索引   */
    protected int m_yoyoIndex = 0;
    /**
     * Set by repeat with a nonzero count; yoyo clears it, so only one of the two modes is active.
     */
    protected boolean m_repeat = false;

    // 属性完成;
    protected void update(float progress){}

    @Override
    public Action setTarget(GNode target) {
        m_object = target;
        onTargetEnter();
        return this;
    }

    /** 返回重复索引 */
    public int getRepeatIndex()
    {
        return m_repeatIndex;
    }

    @Override
    public void step(float dt) {

    }

    @Override
    public Action start() {
        m_passTime = 0f;
        m_running = 1;
        // A stored delay is reapplied on each start, so every repeat cycle waits again.
        if(m_delay!=0)
            m_delayt = m_delay;
        onStart();
        return this;
    }

    @Override
    public void finish() {
        m_running = 0;
    }

    @Override
    public boolean isRunToEnd() {
        return true;
    }

    @Override
    public Action delay(float delayt) {
        // Sets both the live countdown and the stored value that start restores.
        m_delayt = delayt;
        m_delay = delayt;
        return this;
    }

    @Override
    public Action yoyo(int count) {
        m_yoyo = true;
        m_yoyoCount = count;
        m_yoyoIndex = 0;
        // yoyo and repeat cancel each other, so the later call wins.
        m_repeat = false;
        return this;
    }

    public void yoyoStep()
    {
        // Flips direction without calling onStart, so the target keeps its end value and the next
        // leg runs back from there.
        m_passTime = 0f;
        m_running = 1;
        m_reversed = !m_reversed;
        ++m_yoyoIndex;
    }

    /**如果是ture 每次都重置开始时间  进行重复*/
    @Override
    public Action repeat(int repeatCount)
    {
        // repeat(0) turns repeating off but leaves yoyo untouched.
        if(repeatCount==0)
        {
            m_repeat = false;
        }
        else
        {
            m_repeatCount = repeatCount;
            m_repeatIndex = 0;
            m_repeat = true;
            m_yoyo = false; // 如果设置重复,不执行逆转
        }
        return this;
    }

    @Override
    public boolean isDone() {
        // 如果逆转 执行 逆转索引是否大于逆转值
        if(m_yoyo) return m_yoyoCount!=-1&&m_yoyoIndex>m_yoyoCount;
        else if(m_repeat) return m_repeatCount!=-1&&m_repeatIndex>m_repeatCount;
        else return isRunToEnd();
    }

    protected void onStart(){

    }
    public void onTargetEnter(){

    }

    /**
     * Easing is ignored at this level; ActionInterval overrides these to store a curve.
     */
    @Override
    public Action setEasing() {
        return this;
    }

    @Override
    public Action setEasing(EaseType easing) {
        return this;
    }

    @Override
    public Action setEasing(String easing) {
        return this;
    }
}
