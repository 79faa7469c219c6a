package com.calrivio;

/** Receives a node's touches; returning true from onTouchDown captures the pointer. */
public interface TouchListener {
    boolean onTouchDown(TouchEvent event);

    void onTouchMove(TouchEvent event);

    void onTouchUp(TouchEvent event);

    void onTouchCancel(TouchEvent event);
}
