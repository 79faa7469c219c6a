/*
 * Runs interval callbacks from a doubly linked list of TimerNodes that update steps through. Keyed
 * timers are also kept in a map, so setTimer with the same key resets the existing node. While
 * update walks the list, the timer is locked. New nodes then wait in a delay list and are linked
 * after the walk, and removed nodes keep their links until the walk passes them. m_count counts
 * both linked and waiting nodes.
 */
package com.calrivio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class Timer {
  private boolean m_isLocked = false;
  private TimerNode m_head = null;
  private TimerNode m_tail = null;
  private ObjectMap<String, TimerNode> m_timers = null;
  private Array<TimerNode> m_delayAddList = null;
  private int m_count = 0;

  private void addNode(TimerNode node) {
    if (m_head == null) {
      m_head = node;
      m_tail = m_head;
    } else {
      node.m_prev = m_tail;
      m_tail.m_next = node;
      m_tail = node;
    }
  }

  private void removeNode(TimerNode node) {
    TimerNode prev = node.m_prev;
    TimerNode next = node.m_next;
    if (prev != null) {
      prev.m_next = next;
    }
    if (next != null) {
      next.m_prev = prev;
    }
    if (m_head == node) {
      m_head = next;
    }
    if (m_tail == node) {
      m_tail = prev;
    }
    if (node.m_key != null && m_timers != null) {
      m_timers.remove(node.m_key);
    }
    node.m_listener = null;
    node.m_disposed = true;
    // During update a removed node must keep m_next so the walk can step past it; update clears
    // both links once it has done so.
    if (!m_isLocked) {
      node.m_next = null;
      node.m_prev = null;
    }
    m_count -= 1;
  }

  public TimerNode setTimer(float interval, Timer.Listener listener) {
    return setTimer(interval, listener, null, 1);
  }

  public TimerNode setTimer(float interval, Timer.Listener listener, String key) {
    return setTimer(interval, listener, key, 1);
  }

  /**
   * A repeat of zero or less keeps the timer firing until it is removed; otherwise it is removed
   * after that many runs.
   */
  public TimerNode setTimer(float interval, Timer.Listener listener, String key, int repeat) {
    if (key != null && m_timers == null) {
      m_timers = new ObjectMap<String, TimerNode>(8);
    }
    TimerNode node = null;
    if (key != null) {
      node = m_timers.get(key);
    }
    if (node == null) {
      node = new TimerNode();
      node.m_key = key;
      if (m_isLocked) {
        if (m_delayAddList == null) {
          m_delayAddList = new Array<TimerNode>(true, 4, TimerNode.class);
        }
        m_delayAddList.add(node);
      } else {
        addNode(node);
      }
      // Counted at once, waiting or not, as removeNode uncounts it either way.
      m_count += 1;
      if (key != null) {
        m_timers.put(key, node);
      }
    }
    // An existing key reuses its node, so these lines restart it with the new listener, interval
    // and repeat.
    node.m_disposed = false;
    node.m_listener = listener;
    node.m_interval = interval;
    node.m_runIndex = 0;
    node.m_runCount = repeat;
    node.m_passTime = 0;
    return node;
  }

  public void removeTimerByKey(String key) {
    if (m_timers != null && m_timers.containsKey(key)) {
      removeNode(m_timers.get(key));
    }
  }

  public int getCount() {
    return m_count;
  }

  public void update(float dt) {
    if (m_count <= 0) {
      return;
    }
    Timer.Listener li;
    TimerNode node = m_head;
    TimerNode nextNode;
    m_isLocked = true;
    float p;
    while (node != null) {
      p = node.m_passTime;
      node.m_passTime = node.m_passTime + dt;
      // A node fires once its elapsed time reaches the interval, and any leftover is dropped: with
      // interval 0.5 and dt 0.2 it fires on the third update. A zero interval fires only when the
      // previous elapsed time was positive, so with a positive dt it fires every second update.
      if ((node.m_interval > 0 || p > 0) && node.m_passTime >= node.m_interval) {
        node.m_passTime = 0;
        li = node.m_listener;
        node.m_runIndex += 1;
        // The node is removed before its listener runs, so the callback can set a timer under the
        // same key and get a fresh node.
        if (node.m_runCount > 0 && node.m_runIndex >= node.m_runCount) {
          removeNode(node);
        }
        if (li != null) {
          li.onTimeUp(); //有机会进行remove
        }
      }
      nextNode = node.m_next;
      if (node.m_disposed) {
        node.m_next = null;
        node.m_prev = null;
      }
      node = nextNode;
    }
    m_isLocked = false;

    // Waiting nodes that were removed before the walk ended are dropped instead of linked.
    if (m_delayAddList != null && m_delayAddList.size > 0) {
      for (int i = 0; i < m_delayAddList.size; i++) {
        if (!m_delayAddList.items[i].m_disposed) {
          addNode(m_delayAddList.items[i]);
        }
      }
      m_delayAddList.clear();
    }
  }

  public void reclock(String key) {
    if (m_timers == null) {
      return;
    }
    TimerNode node = m_timers.get(key);
    if (node != null) {
      node.m_passTime = 0;
    }
  }

  public void setInterval(String key, float interval) {
    if (m_timers == null) {
      return;
    }
    TimerNode node = m_timers.get(key);
    if (node != null) {
      node.m_interval = interval;
    }
  }

  public int getRunIndex(String key) {
    if (m_timers == null) {
      return 0;
    }
    TimerNode node = m_timers.get(key);
    if (node != null) {
      return node.m_runIndex;
    }
    return 0;
  }

  public boolean hasTimer(String key) {
    return m_timers != null && m_timers.containsKey(key);
  }

  public interface Listener {
    void onTimeUp();
  }
}
