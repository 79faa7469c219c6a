package com.calrivio;

import com.badlogic.gdx.utils.Array;

/**
 * The per-frame update list behind GNode.scheduleUpdate. Nodes added during emitUpdate wait for
 * the next pass; removed nodes, and nodes whose target is disposed, are dropped after a pass. A
 * removed node that is added again before then simply stays.
 */
class EventList {
    private final Array<EventNode> m_nodes = new Array<>(true, 16, EventNode.class);

    void add(EventNode node) {
        if (!m_nodes.contains(node, true))
            m_nodes.add(node);
    }

    void remove(EventNode node) {
        node.m_disposed = true;
    }

    void emitUpdate(float dt) {
        int count = m_nodes.size;
        for (int i = 0; i < count; i++) {
            EventNode node = m_nodes.get(i);
            if (!node.m_disposed && node.m_target.m_disposed)
                node.m_disposed = true;
            if (!node.m_disposed)
                node.m_target.update(dt);
        }
        for (int i = m_nodes.size - 1; i >= 0; i--) {
            if (m_nodes.get(i).m_disposed)
                m_nodes.removeIndex(i);
        }
    }
}
