/*
 * Hides the target once progress reaches 1, at the end of its duration.
 */
package com.calrivio.tween;

class tHide extends ActionInterval
{
    public tHide(float time){
        m_duration = time;
    }

    @Override
	protected void update(float progress){
        if(progress>=1)
            m_object.setVisible(false);
	}

}
