/*
 * Keeps a node's named transitions in a map keyed by name. addWithData rejects a duplicate name
 * with FuiException, builds and stores a TransitionItem only when the data has tracks, and starts
 * it at once if it autoplays. dispose detaches every item and clears both the map and the owner,
 * after which play does nothing.
 */
package com.calrivio;

import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

public class Transitions {
    GNode m_owner;
    ObjectMap<String, TransitionItem> m_items;

    public Transitions(GNode owner) {
        this.m_owner = owner;
        m_items = new ObjectMap<>(8);
    }

    void addWithData(TransitionData data) {

        TransitionItem t = m_items.get(data.name);
        if (t != null) {
            throw new FuiException("repeat name:" + data.name);
        }
        if (data.tracks != null) {
            t = new TransitionItem(m_owner, data.name);
            t.initWidthData(data);
            m_items.put(t.m_name, t);
            t.checkAutoPlay();
        }

    }

    void dispose() {
        if (m_items != null) {
            Iterator<ObjectMap.Entry<String, TransitionItem>> it = m_items.iterator();
            while (it.hasNext()) {
                ObjectMap.Entry<String, TransitionItem> e = it.next();
                e.value.destroyTracks();
                e.value.m_owner = null;
            }
            m_items = null;
        }
        m_owner = null;
    }

    /**
     * Plays with no delay and times 0, which TransitionItem.play hands on to repeat unchanged.
     */
    public void play(String name) {
        play(name, 0.0f, 0);
    }

    /**
     * An unknown name, or a call after dispose, is silently ignored.
     */
    public void play(String name, float delay, int times) {
        if (m_items == null || m_owner == null) return;
        TransitionItem t = m_items.get(name);
        if (t != null) {
            t.play(delay, times);
        }
    }

}
