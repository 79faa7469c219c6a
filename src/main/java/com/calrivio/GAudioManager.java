/*
 * Plays sounds looked up by URL in the stage's package registry. Each played Sound is remembered
 * so that stopAll can stop it. Turning sound off stops all of them, and playSound then does
 * nothing until sound is turned back on.
 */
package com.calrivio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectSet;

/** Plays package sounds by URL while sound is on. */
public class GAudioManager {
    private final GStage m_stage;
    private boolean m_soundOpen = true;
    /**
     * Being a set, it holds each Sound at most once, however often it plays; stopAll empties it.
     */
    private final ObjectSet<Sound> m_played = new ObjectSet<>();

    public GAudioManager(GStage stage) {
        m_stage = stage;
    }

    /** url: "ui://&lt;pkgId&gt;&lt;itemId&gt;" or "pkg/path/name". */
    public void playSound(String url) {
        if (!m_soundOpen)
            return;
        Sound sound = m_stage.m_fairygui.getItem(url).sound;
        if (sound != null) {
            sound.play();
            m_played.add(sound);
        }
    }

    public void stopAll() {
        for (Sound sound : m_played)
            sound.stop();
        m_played.clear();
    }

    public boolean isSoundOpen() {
        return m_soundOpen;
    }

    public void switchSoundOpen() {
        m_soundOpen = !m_soundOpen;
        if (!m_soundOpen)
            stopAll();
    }
}
