/*
 * Base type for timed actions attached to a GNode. Every setter returns the action so calls can be
 * chained, and every hook is a no-op default that subclasses override. ActionManager links actions
 * through m_next and m_prev, keys them by m_id, and each frame calls step, then isDone, then
 * finish.
 */
package com.calrivio.tween;

import com.calrivio.GNode;

/** *
 * 活动指令基类  子类 FiniteAction ActionInterval
 *
 */

public abstract class Action
{
    public static final int ACTION_NULL = 0;
    public static final int ACTION_XY = 1;

    // 运行时间
    protected float m_passTime = 0f;
    // 目标节点
    public GNode m_object = null;
    /**
     * Links in the manager's doubly linked list; ActionManager sets them on add and clears them on
     * removal.
     */
    protected Action m_next = null;
    protected Action m_prev = null;
    /**
     * ActionInterval.step advances only while this is above zero; start sets it to 1 and finish
     * sets it to 0.
     */
    public int m_running = 1;
    /**
     * Assigned by ActionManager from a counter starting at 1, so 0 means the action is not in the
     * list and the manager's step skips it.
     */
    public long m_id = 0;

    /** 开始运行   */
    public Action start(){return this;}
    /** 结束   */
    public void finish() {}
    public void step(float dt) {}
    /** 获得重复索引  */
    public int getRepeatIndex(){return 0;}
    public Action setTarget(GNode node){return this;}
    public Action setEasing(){return this;}
    public Action setEasing(String easing){return this;}
    public Action setEasing(EaseType easing){return this;}
    public Action setEasing(IEasing easing){return this;}
    public Action setEndValue(float v){return this;}
    public Action setEndValue(float v,float v2){return this;}
    public Action setEndValue(int v){return this;}
    public Action setEndValue(boolean v){return this;}
    /**
     * Dropping the target also makes later destroyAction calls for this action return early.
     */
    public void destroy() { m_object = null; }
    public int getType(){return ACTION_NULL;}
    public Action yoyo(int count){return this;}
    public Action repeat(int count){return this;}
    public Action delay(float delayt){return this;}
    public boolean isRunToEnd(){return true;}
    public boolean isDone(){return false;}
}
