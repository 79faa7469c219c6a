/*
 * Pause menu with buttons for close, sound toggle, privacy center and restart. The constructor
 * takes MainStage and Player from the stage and sizes the dialog to the full stage. onShow syncs
 * the sound icon with the audio manager, and each sound tap toggles the audio and syncs the icon
 * again.
 */
package com.pribenia.diamondpuzzle;

import com.calrivio.GButton;
import com.calrivio.GDialog;
import com.calrivio.GNode;

public class PauseDialog extends GDialog {
    MainStage m_mainStage;
    private Player m_player;

    public PauseDialog() {
        // Relies on m_stage already being a MainStage when this constructor body runs.
        m_mainStage = (MainStage) m_stage;

        m_player = m_mainStage.m_player;
        initWithUIItem(m_stage.m_fairygui.getItem("main/暂停窗口"));
        setSize(m_mainStage.getWidth(), m_mainStage.getHeight());
    }

    @Override
    protected void onShow() {
        updateSoundState();
    }

    /**
     * Shows exactly one of the on and off children of the sound button, matching the audio
     * manager's current state.
     */
    void updateSoundState() {
        GButton soundBtn = (GButton) m_objs.get("m_soundBtn");
        GNode soundOn = soundBtn.m_objs.get("m_on");
        GNode soundOff = soundBtn.m_objs.get("m_off");

        if (m_stage.m_audioManager.isSoundOpen()) {
            soundOn.setVisible(true);
            soundOff.setVisible(false);
        } else {
            soundOn.setVisible(false);
            soundOff.setVisible(true);

        }
    }

    @Override
    protected void onShowFinish() {
        m_mainStage.m_tagHelper.openPauseDialog();
    }

    @Override
    protected void initTouchEvents() {
        GButton close = (GButton) m_objs.get("m_closeBtn");
        GButton sound = (GButton) m_objs.get("m_soundBtn");
        GButton gdpr = (GButton) m_objs.get("m_gdprBtn");
        GButton restart = (GButton) m_objs.get("m_restryBtn");

        close.addClickListener(sender -> {
            close();
        });

        sound.addClickListener(sender -> {
            m_stage.m_audioManager.switchSoundOpen();
            updateSoundState();
        });

        gdpr.addClickListener(sender -> {
            m_mainStage.m_sdk.showPrivacyCenter();
        });

        // Restart closes the pause menu and begins a new round. It puts the round-start dialog
        // above other children with z-order 1, then reloads GameScene with a 0.3 s transition.
        restart.addClickListener(sender -> {
            close();
            
            m_player.startNewRound();
            StartRoundDialog dialog = (StartRoundDialog) m_stage.addChildWithUrl("main/开局界面");
            dialog.showCloseAndOpen();
            dialog.setZorder(1);

            m_stage.switchScene("main/GameScene", 0.3f, null);

        });

    }
}
