package com.calrivio;

/** A node's entry in the stage's per-frame update list. */
class EventNode {
    GNode m_target;
    boolean m_disposed;
    EventNode m_next, m_prev;
}
