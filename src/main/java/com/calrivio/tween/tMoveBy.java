/*
 * Moves the target by a fixed offset from the position captured when the target was set, with x
 * and y scaled by the eased progress. For example, starting at (10,20) with delta (30,0), progress
 * 0.5 gives (25,20).
 */
package com.calrivio.tween;

class tMoveBy extends ActionInterval
{
	float m_tox = 0f;
	float m_toy = 0f;
	float m_startx = 0f;
	float m_starty = 0f;
	float m_deltax = 0f;
	float m_deltay = 0f;
	public tMoveBy(){}
	public tMoveBy(float t,float deltax,float deltay){
        this.m_duration = t;
        m_deltax = deltax;
        m_deltay = deltay;
    }

	public void onTargetEnter()
	{
		m_startx = m_object.getX();
		m_starty = m_object.getY();
	}
	/**
	 * Overrides the two-value form; the deltas take effect on the next start.
	 */
	public Action setEndValue(float deltax,float deltay){
		m_tox = m_startx+deltax;
		m_toy = m_starty+deltay;
        m_deltax = deltax;
        m_deltay = deltay;
		return this;
	}

	@Override
	public void onStart(){
        m_object.setXY(m_startx,m_starty);
        m_tox = m_startx+m_deltax;
        m_toy = m_starty+m_deltay;
	}

	protected void update(float progress){
		m_object.setXY(m_startx+m_deltax*progress,m_starty+m_deltay*progress);
	}
	/**
	 * Reporting ACTION_XY lets stopTargetActions select movement actions by type.
	 */
	public int getType(){
        return ACTION_XY;
	}
}
