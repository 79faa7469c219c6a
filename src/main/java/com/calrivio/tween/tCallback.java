/*
 * Calls the callback once its delay has elapsed. With repeat, start restores the delay, so the
 * callback fires again every delay seconds.
 */
package com.calrivio.tween;

public class tCallback extends FiniteAction
{
    IActionCall m_callback;

    public tCallback(float delay, IActionCall callback)
    {
        m_delay = delay;
        m_delayt = delay;
        m_callback = callback;
    }

    @Override
    public void step(float dt){
        
        m_delayt -= dt;
        if( m_delayt>0) return;
        m_delayt = 0;
        if(m_callback!=null)
            m_callback.onActionCall(this);
        if(m_repeat){
            start();
            ++m_repeatIndex;
        }
    }

    @Override
    public boolean isRunToEnd(){
        // With a zero delay the callback fires on the first step.
        return m_delayt<=0;
    }

    @Override
    public void destroy()
    {
        m_callback = null;
        super.destroy();
    }
}
