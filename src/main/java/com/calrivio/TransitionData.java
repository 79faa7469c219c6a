/*
 * Describes one named transition read from a binary buffer: autoplay settings and a flat list of
 * TrackItemData items. initWithBuffer reads the header and each item, keeping the latest item end
 * time as totalDuration. processTracks then groups the items by target id and action type into
 * TrackData tracks and lists the distinct target ids. processTracks relies on items having been
 * read first.
 */
package com.calrivio;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

public class TransitionData {

    String name;
    int options;
    boolean autoPlay;
    int autoPlayTimes;
    float autoPlayDelay;
    float totalDuration;
    TrackItemData[] items;
    TrackData[] tracks;
    int[] targetIds;

    void initWithBuffer(ByteBuffer buffer) {
        name = buffer.readS();
        options = buffer.readInt();
        autoPlay = buffer.readBool();
        autoPlayTimes = buffer.readInt();
        autoPlayDelay = buffer.readFloat();

        // Each item is prefixed with its byte length, and after parsing the position is set to its
        // start plus that length, so the next item is found even if parsing reads fewer bytes.
        int itemsCount = buffer.readShort();
        if (itemsCount > 0) {
            items = new TrackItemData[itemsCount];
            for (int i = 0; i < itemsCount; i++) {
                int len = buffer.readShort();
                int curPos = buffer.getPosition();

                buffer.seek(curPos, 0);
                TrackItemData item = new TrackItemData();
                item.initWithBuffer(buffer, curPos);
                items[i] = item;
                // totalDuration ends up as the largest end time; with no items it keeps its
                // initial value.
                if (item.endTime > this.totalDuration) {
                    this.totalDuration = item.endTime;
                }
                buffer.seek(curPos, 0);
                buffer.setPosition(curPos + len);
            }
        }
    }

    /**
     * Grouping example: target 3 XY, target 3 XY, target 3 Alpha and target -1 XY give three
     * tracks and two target ids. Items in a track keep buffer order, and a track's duration is the
     * end time of its last item in that order.
     */
    void processTracks(ComponentData cls) {
        // With no items, tracks stays null, which Transitions.addWithData treats as nothing to
        // add.
        if (this.items == null) return;
        IntMap<IntMap<Array<TrackItemData>>> nodes = new IntMap<>(6);
        int trackCount = 0;
        for (TrackItemData info : items) {
            if (!nodes.containsKey(info.targetId)) {
                IntMap<Array<TrackItemData>> actions = new IntMap<>(6);
                nodes.put(info.targetId, actions);
            }
            IntMap<Array<TrackItemData>> actions = nodes.get(info.targetId);
            // The inner key is the enum ordinal, turned back into the enum type when each track is
            // built.
            if (!actions.containsKey(info.actionType.ordinal())) {
                trackCount++;
                actions.put(info.actionType.ordinal(), new Array<>(TrackItemData.class));
            }
            actions.get(info.actionType.ordinal()).add(info);
        }

        tracks = new TrackData[trackCount];
        targetIds = new int[nodes.size];
        int targetIndex = 0;
        int trackIndex = 0;

        // Tracks and targetIds follow IntMap iteration order, which for this hash map is not
        // insertion order.
        for (IntMap.Entry<IntMap<Array<TrackItemData>>> entries : nodes) {
            targetIds[targetIndex++] = entries.key;
            for (IntMap.Entry<Array<TrackItemData>> value : entries.value) {
                TrackData track = new TrackData();
                track.items = value.value.toArray();
                track.targetId = entries.key;
                track.duration = track.items[track.items.length - 1].endTime;
                track.actionType = TrackActionType.values()[value.key];
                tracks[trackIndex++] = track;
            }
        }
    }
}
