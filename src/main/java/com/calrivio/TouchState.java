package com.calrivio;

/** The last known state of one pointer. */
class TouchState {
    boolean touched;
    int pointer, button;
    int screenX, screenY;
    float stageX, stageY;
}
