package com.calrivio;

/** The items of one transition that act on one target with one action type. */
class TrackData {
    TrackItemData[] items;
    int targetId;
    float duration;
    TrackActionType actionType;
}
