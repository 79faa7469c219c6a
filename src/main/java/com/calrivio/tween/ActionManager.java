/*
 * Owns every running action in one doubly linked list and also registers each action in its
 * target's LongMap under an increasing id. step walks the list once per frame. Actions can be
 * removed during that walk, either from inside an action's step or by the stop and remove calls.
 * removeAction therefore repairs the m_iterNode/m_iterNext cursor so the traversal continues at
 * the right node. An id of 0 marks an action that has been detached.
 */
package com.calrivio.tween;

import com.badlogic.gdx.utils.LongMap;
import com.calrivio.GNode;

public class ActionManager {
    private Action m_head = null;
    private Action m_tail = null;
    private int m_count = 0;
    /**
     * Next id to hand out; it starts at 1 because 0 means removed.
     */
    private long m_key = 1;

    /**
     * Cursor for step's traversal; it is non-null only while step runs, and removeAction updates
     * it.
     */
    private Action m_iterNode = null;
    private Action m_iterNext = null;

    int getCount()
    {
        return m_count;
    }

    /** 添加给节点  传进来节点下的action对象 */
    public Action addAction(Action action,GNode target)
    {
        // Appends at the tail; the action must not already be in a list, since its links are
        // overwritten.
        if(m_head==null){
            m_head = action;
            m_tail = m_head;
        }
        else
        {
            action.m_prev = m_tail;
            m_tail.m_next = action;
            m_tail = action;
        }
        // Sets the target first because setTarget triggers onTargetEnter, which captures start
        // values that start/onStart then reset the target to.
        action.setTarget(target);
        action.m_id = m_key;
        // The per-target map is created lazily on the target's first action.
        LongMap<Action> actions = target.m_actionObj;
        if(actions==null)
        {
            actions = new LongMap<>();
            target.m_actionObj = actions;
        }
        actions.put(action.m_id, action);
        ++m_key;
        ++m_count;
        action.start();
        return action;
    }


    public void removeTargetAction(GNode target,Action action)
    {
        // Removes the action only when it belongs to this target.
        if(action.m_object==target)
            destroyAction(action);
    }


    public void removeTargetAllActions(GNode target)
    {
        LongMap<Action> actions = target.m_actionObj;
        if(actions!=null)
        {
            if(actions.size>0) {
                for (LongMap.Entry<Action> action:actions.entries()) {
                    this.removeAction(action.value);
                    action.value.m_next = null;
                    action.value.m_prev = null;
                }
            }
            // The per-target map is dropped after all its actions have been unlinked.
            target.m_actionObj = null;
        }
    }

    public void stopTargetActions(GNode target,int actionType)
    {
        LongMap<Action> actions = target.m_actionObj;
        if(actions!=null && actions.size>0) {
            LongMap.Entries<Action> entries = actions.entries();
            for (LongMap.Entry<Action> action:entries) {
                // An actionType of -1 matches every action; matching entries leave the map through
                // the iterator's remove, so the loop can keep iterating.
                if(actionType==-1||actionType==action.value.getType()) {
                    this.removeAction(action.value);
                    entries.remove();
                }
            }
        }
    }

    private void destroyAction(Action action)
    {
        // An id of 0 means the action was already removed, so repeated calls do nothing.
        if(action.m_id==0)return;
        if(action.m_object==null || action.m_object.m_actionObj==null)return;
        //从对象action中移除
        action.m_object.m_actionObj.remove(action.m_id);
        //从链表移除
        removeAction(action);
    }

    private void removeAction(Action action)
    {
        Action prev = action.m_prev;
        Action next = action.m_next;
        // Zeroing the id first makes step skip this action if the cursor still reaches it.
        action.m_id = 0;
        if(prev!=null)prev.m_next = next;
        if(next!=null)next.m_prev = prev;
        if(m_head==action)m_head = next;
        if(m_tail==action)m_tail = prev;
        // If the node being stepped is removed, the walk resumes from its successor. If the saved
        // next is removed, the cursor skips past it. For example, with list A,B,C, when A's step
        // removes B, the cursor moves from B to C.
        if(m_iterNode==action){
            m_iterNode = action.m_next;
            m_iterNext = action.m_next;
        }
        if(m_iterNext==action)m_iterNext = m_iterNext.m_next;
        action.m_next = null;
        action.m_prev = null;
        // destroy clears the target, so later destroyAction calls on this action return early.
        action.destroy();
        --m_count;
    }

    public void step(float dt)
    {
        // The next node is read into m_iterNext before step runs, so removals made during step are
        // reflected in where the walk continues.
        Action action = m_head;
        while(action!=null){
            m_iterNode = action;
            m_iterNext = action.m_next;
            if(action.m_id!=0) {
                // step
                action.step(dt);
                if(action.isDone())
                {
                    action.finish();
                    destroyAction(action);
                }
            }
            action = m_iterNext;
        }
        // Clearing the cursor stops removals made outside step from moving it.
        m_iterNext = null;
        m_iterNode = null;
    }
}
