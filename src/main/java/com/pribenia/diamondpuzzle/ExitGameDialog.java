/*
 * Asks the player to confirm quitting. OK requests the application exit through libGDX and closes
 * the dialog, and No only closes it.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.Gdx;
import com.calrivio.GButton;
import com.calrivio.GDialog;

/**
 * 退出游戏界面
 */
public class ExitGameDialog extends GDialog
{
    public ExitGameDialog()
    {
        initWithUIItem(m_stage.m_fairygui.getItem("main/退出游戏窗口"));
        setSize(m_stage.getWidth(),m_stage.getHeight());
    }

    @Override
    protected void onShow()
    {

    }

    @Override
    protected void onShowFinish()
    {

    }

    @Override
    protected void initTouchEvents()
    {
        GButton ok = (GButton)m_objs.get("m_ok");
        ok.addClickListener((a)->{
            // Gdx.app.exit schedules the exit rather than stopping at once, so close() still runs.
            Gdx.app.exit();
            close();
        });
        GButton no = (GButton)m_objs.get("m_no");
        no.addClickListener((a)->{
            close();
        });
    }

}
