package com.calrivio;

import com.calrivio.tween.Easing;
import com.calrivio.tween.IEasing;

/**
 * One timeline item of a transition. The record has its own index table; block 0 holds:
 * i32 targetId (-1 = the owner, else a child index), u8 TrackActionType, f32 time, f32 duration,
 * S label, bool tween; with a tween u8 EaseType, start value, end value, else one value.
 * Values: XY and Scale two f32, Alpha and Rotation one f32, Visible a bool, Shake f32 amplitude
 * and f32 duration.
 */
class TrackItemData {
    int targetId;
    TrackActionType actionType;
    float time;
    float duration;
    float endTime;
    String label;
    Object value;
    Tween tween;

    static class Tween {
        IEasing easing;
        Object startValue;
        Object endValue;
    }

    void initWithBuffer(ByteBuffer buffer, int startPos) {
        buffer.seek(startPos, 0);
        targetId = buffer.readInt();
        actionType = TrackActionType.values()[buffer.readByte()];
        time = buffer.readFloat();
        duration = buffer.readFloat();
        endTime = time + duration;
        label = buffer.readS();
        if (buffer.readBool()) {
            tween = new Tween();
            tween.easing = Easing.easingList[buffer.readByte()];
            tween.startValue = readValue(buffer);
            tween.endValue = readValue(buffer);
        } else {
            value = readValue(buffer);
        }
    }

    private Object readValue(ByteBuffer buffer) {
        switch (actionType) {
            case XY:
            case Scale:
                return new float[]{buffer.readFloat(), buffer.readFloat()};
            case Alpha:
            case Rotation:
                return buffer.readFloat();
            case Visible:
                return buffer.readBool();
            default:
                return new TValueShake(buffer);
        }
    }
}
