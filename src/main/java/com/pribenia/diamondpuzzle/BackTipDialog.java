/*
 * Full-stage dialog built from a UI item of the stage, which reports its opening and each button
 * click through the main stage's tag helper. The close button reports and then closes. The free
 * button reports and then asks for the back-step video, leaving the dialog open.
 */
package com.pribenia.diamondpuzzle;

import com.calrivio.GButton;
import com.calrivio.GDialog;

public class BackTipDialog extends GDialog {
    MainStage	m_mainStage;
    private Player m_player;

    public BackTipDialog() {
        // The cast assumes the dialog is always created while a MainStage is current.
        m_mainStage = (MainStage)m_stage;

        m_player = m_mainStage.m_player;

        initWithUIItem(m_stage.m_fairygui.getItem("main/后退提示弹窗"));

        setSize(m_stage.getWidth(), m_stage.getHeight());
        m_mainStage.m_tagHelper.openBackTipDialog();
    }

    @Override
    protected void initTouchEvents() {
        GButton btn = (GButton)m_objs.get("m_closeBtn");
        btn.addClickListener(button -> {
            m_mainStage.m_tagHelper.clickBackTipCloseBtn();
            close();
        });
        btn = (GButton)m_objs.get("m_freeBtn");
        btn.addClickListener(button -> {
            m_mainStage.m_tagHelper.clickBackTipFreeBtn();
            m_mainStage.m_tagHelper.showBackStepVideo();
        });
    }

    @Override
    protected void onShow() {
    }

}
