/*
 * Runs a transition as a FiniteAction on its owner node. Each TrackAction animates the owner or
 * one of its children, and step advances all of them with one shared elapsed time. initWidthData
 * builds the tracks from TransitionData and registers this object as a dispose listener on each
 * child target, so tracks for a disposed child are cleared through onNodeDispose and skipped
 * afterwards. play restarts the transition through the owner's action system with a delay and
 * repeat count, and the inherited m_delayt, m_passTime, m_running and repeat fields drive the
 * delay and the repeats.
 */
package com.calrivio;

import com.calrivio.tween.FiniteAction;

public class TransitionItem extends FiniteAction implements GNode.DisposeListener {
    GNode m_owner;
    TrackAction[] m_tracks;
    String m_name;
    float m_duration;
    boolean m_isAutoPlay;
    float m_autoPlayDelay;
    int m_autoPlayTimes;
    /**
     * True after a pass in which every live track has reached its end; reported by isRunToEnd.
     */
    boolean m_isAllFinish = false;

    public TransitionItem(GNode owner, String name) {
        this.m_name = name;
        this.m_owner = owner;
    }

    @Override
    public void onNodeDispose(GNode node) {
        // Clearing the target makes step and startAllTrack skip these tracks from then on.
        for (int i = m_tracks.length - 1; i >= 0; i--) {
            TrackAction trackAction = m_tracks[i];
            if (trackAction.target == node) {
                trackAction.target = null;
                trackAction.m_items = null;
            }
        }
    }

    /**
     * Unregisters from each live target before dropping all tracks, so disposing a child later no
     * longer calls back into this item.
     */
    public void destroyTracks() {
        if (m_tracks != null) {
            for (int i = 0; i < m_tracks.length; i++) {
                TrackAction trackAction = m_tracks[i];
                if (trackAction.target != null) {
                    trackAction.target.removeDisposeListener(this);
                    trackAction.target = null;
                    trackAction.m_items = null;
                }
            }
            m_tracks = null;
        }
    }


    void initWidthData(TransitionData data) {
        this.m_isAutoPlay = data.autoPlay;
        this.m_autoPlayDelay = data.autoPlayDelay;
        this.m_autoPlayTimes = data.autoPlayTimes;
        this.m_duration = data.totalDuration;
        m_tracks = new TrackAction[data.tracks.length];
        for (int i = 0; i < data.tracks.length; i++) {
            TrackData trackData = data.tracks[i];
            TrackAction action = new TrackAction();
            action.initWith(trackData);
            // A target id of -1 means the owner itself; any other id indexes the owner's children.
            if (trackData.targetId == -1) {
                action.target = m_owner;
            } else {
                action.target = m_owner.m_children.items[trackData.targetId];
            }
            m_tracks[i] = action;
        }

        for (int targetId : data.targetIds) {
            if (targetId != -1) {
                m_owner.m_children.get(targetId).addDisposeListener(this);
            }
        }
    }

    /**
     * While a delay remains, time only counts it down; when it reaches zero the tracks start, and
     * the rest of that frame's time is dropped. After that, m_passTime is clamped to m_duration
     * and any excess is carried into dt: with duration 1.0, passTime 0.9 and dt 0.3, passTime
     * becomes 1.0 and 0.2 is left. If every track finishes and repeats remain, start() is called
     * and the loop runs again with that 0.2.
     */
    @Override
    public void step(float dt) {
        if (m_object == null || m_running <= 0 || m_tracks == null) {
            return;
        }

        if (m_delayt > 0.f) {
            m_delayt -= dt;
            if (m_delayt <= 0.f) {
                m_delayt = 0.f;
                startAllTrack();
            }
            return;
        }
        float diff;

        while (m_running == 1 && dt > 0.f) {
            m_passTime += dt;
            if (m_passTime >= m_duration) {
                diff = m_passTime - m_duration;
                m_passTime = m_duration;
                dt = diff;
            } else {
                dt = 0;
            }
            m_isAllFinish = true;
            for (int i = 0; i < m_tracks.length; i++) {
                TrackAction trackAction = m_tracks[i];
                if (trackAction.target == null) {
                    continue;
                }
                // Finished tracks and tracks without a target do not keep m_isAllFinish false, so
                // they never block completion.
                if (trackAction.m_runState != 1) {
                    continue;
                }
                trackAction.step(this, m_passTime);
                if (trackAction.m_runState != -1) {
                    m_isAllFinish = false;
                }
            }
            if (m_isAllFinish) {
                m_repeatIndex++;
                // A repeat count of -1 repeats without end.
                if (m_repeatCount == -1 || m_repeatIndex < m_repeatCount) {
                    m_running = 1;
                    start();
                } else {
                    m_repeatIndex = 0;
                    m_running = 0;
                }
            }
        }
    }

    @Override
    public boolean isRunToEnd() {
        return m_isAllFinish;
    }

    void startAllTrack() {
        for (int i = 0; i < m_tracks.length; i++) {
            TrackAction trackAction = m_tracks[i];
            if (trackAction.target == null) {
                continue;
            }
            trackAction.start();
        }
    }

    /**
     * With no delay the tracks start at once; otherwise step starts them when the delay runs out.
     */
    @Override
    public void onStart() {
        m_isAllFinish = false;
        if (m_delayt == 0.f) {
            startAllTrack();
        }
    }

    public void checkAutoPlay() {
        if (m_isAutoPlay) {
            play(m_autoPlayDelay, m_autoPlayTimes);
        }
    }

    /**
     * Removes this action from the owner before running it again, so a running instance is
     * restarted instead of duplicated; times 1 is passed to repeat as 0.
     */
    public void play(float delay, int times) {
        m_owner.removeAction(this);
        m_owner.runAction(delay(delay).repeat(times == 1 ? 0 : times));
    }

    /**
     * Beyond the inherited cleanup, only Shake tracks have their items destroyed.
     */
    @Override
    public void destroy() {
        super.destroy();
        if (m_tracks != null) {
            for (int j = 0; j < m_tracks.length; j++) {
                if (m_tracks[j].m_actionType == TrackActionType.Shake)
                {
                    m_tracks[j].destroy();
                }
            }
        }
    }

    /**
     * An item tagged Particle.reset resets its target, which must be a GParticle or the cast
     * throws ClassCastException.
     */
    void onActionFinish(ActionItem item, GNode target) {
        if (item.m_eventKey != null && item.m_eventKey.equals("Particle.reset")) {
            ((GParticle) target).reset();
        }
    }
}
