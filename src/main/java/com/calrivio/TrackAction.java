/*
 * Plays one animation track on one target node as an ordered array of ActionItems, each starting
 * at its own m_time and lasting m_duration. initWith builds the items from TrackData and start
 * rewinds to the first one. step is then driven with the owning TransitionItem's elapsed time: it
 * advances through the items and reports each finished one back to that TransitionItem. m_runState
 * 1 means running and -1 means every item has finished.
 */
package com.calrivio;

class TrackAction {
    ActionItem[] m_items;
    GNode target;
    TrackActionType m_actionType;
    int m_runState = 1;
    int m_index = 0;

    /**
     * Only the first item is started here; later items are started lazily when step reaches their
     * start time.
     */
    public void start() {
        m_index = 0;
        m_runState = 1;//re start
        m_items[0].start(target);
    }

    /**
     * Maps each item's type to a concrete ActionItem. A type with no case leaves its slot null and
     * raises FuiException, so a built track has no null items.
     */
    public void initWith(TrackData trackData) {
        m_actionType = trackData.actionType;
        m_items = new ActionItem[trackData.items.length];
        for (int j = 0; j < trackData.items.length; j++) {
            TrackItemData itemData = trackData.items[j];
            switch (itemData.actionType) {
                case XY:
                    m_items[j] = new ActionItemXY().initWith(trackData.items[j]);
                    break;
                case Scale:
                    m_items[j] = new ActionItemScale().initWith(trackData.items[j]);
                    break;
                case Alpha:
                    m_items[j] = new ActionItemAlpha().initWith(trackData.items[j]);
                    break;
                case Rotation:
                    m_items[j] = new ActionItemRotation().initWith(trackData.items[j]);
                    break;
                case Visible:
                    m_items[j] = new ActionItemVisible().initWith(trackData.items[j]);
                    break;
                case Shake:
                    m_items[j] = new ActionItemShake().initWith(trackData.items[j]);
                    break;
            }
            if (m_items[j] == null) {
                throw new FuiException("not support:" + itemData.actionType);
            }
        }
    }

    /**
     * Processes every item whose start time has passed, so one large jump in totalTime can finish
     * several items in a single call. Progress is 1 once past the item's end and the elapsed
     * fraction otherwise; with m_time 0.5 and duration 1.0, totalTime 1.0 gives 0.5, and totalTime
     * 2.0 gives 1 and moves on to the next item. Easing is applied after that clamp.
     */
    void step(TransitionItem transitionItem, double totalTime) {
        while (m_runState == 1
            && totalTime>= m_items[m_index].m_time) {
            ActionItem actionItem = m_items[m_index];
            if (actionItem.m_runState != 1) {
                actionItem.start(target);//re start
            }
            double overTime = totalTime - (actionItem.m_time + actionItem.m_duration);
            double dt;
            if (overTime >= 0.0) {
                dt = 1.0D;
            } else {
                dt = (totalTime - actionItem.m_time) / actionItem.m_duration;
            }
            if (actionItem.easing != null) {
                dt = actionItem.easing.apply(dt);
            }
            actionItem.onStep(target, (float) dt);
            // Only a finished item advances the index; an item still in progress breaks the loop,
            // so items play strictly in sequence.
            if(overTime>=0.0){
                transitionItem.onActionFinish(actionItem, target);
                m_index++;//next item
                if (m_index >= m_items.length) {
                    // Ending the run state lets the loop condition short-circuit before it would
                    // read m_items past the end.
                    m_runState = -1;
                }
            }
            else{
                break;
            }
        }
    }

    public void destroy() {
        for (int j = 0; j < m_items.length; j++) {
            m_items[j].destroy(target);
        }
    }
}
