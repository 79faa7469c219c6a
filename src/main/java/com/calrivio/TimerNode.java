package com.calrivio;

/** One timer of a Timer's list; Timer does all the work. */
public class TimerNode {
    TimerNode m_prev, m_next;
    String m_key;
    Timer.Listener m_listener;
    boolean m_disposed;
    float m_interval;
    int m_runIndex, m_runCount;
    float m_passTime;
}
