/*
 * Shows the star-rating dialog built from the "main/评星" layout and sized to the main stage. onShow
 * counts the opening on the player and plays a staged entrance: background, stars, cup, wing,
 * title and buttons all start after a shared 0.3s delay. Both buttons report a tag event and close
 * the dialog, but only the goto button marks the player as evaluated. onShowFinish reports the
 * opening with the entry point id passed to the constructor.
 */
package com.pribenia.diamondpuzzle;

import com.calrivio.GButton;
import com.calrivio.GDialog;
import com.calrivio.GNode;
import com.calrivio.GParticle;
import com.calrivio.tween.tw;

/**
 * 评论界面
 */
public class EvaluateDialog extends GDialog
{
    private MainStage m_mainStage;
    private final Player m_player;
    private final String m_enterPointId;
    public EvaluateDialog(String enterPointId)
    {
        // The stage is cast first because the player and the fairygui layout are both read from
        // MainStage.
        m_mainStage = (MainStage)m_stage;
        m_enterPointId = enterPointId;
        m_player = m_mainStage.m_player;
        initWithUIItem(m_mainStage.m_fairygui.getItem("main/评星"));
        setSize(m_mainStage.getWidth(),m_mainStage.getHeight());
    }

    @Override
    protected void onShow()
    {
        m_player.addEvaluateOpenCount();
        float obj_dt = 0.3f;
        float obj_t = 0.3f;
        // active_t is 0.6s, the moment the 0.3s fade and rotation finish after the 0.3s delay.
        float active_t = obj_t+obj_dt;
        GNode cup = m_objs.get("m_cup");
        GNode bg = m_objs.get("m_bg");
        GNode wing = m_objs.get("m_wing");
        GNode title = m_objs.get("m_title");
        bg.setAlpha(0);
        bg.runAction(tw.AlphaTo(obj_t,1).delay(obj_dt));
        for (int i = 1; i <= 5; i++)
        {
            GNode star = m_objs.get("m_star"+i);
            // The star's layout position and rotation are saved before it is moved, so MoveTo can
            // bring it back there.
            float x = star.getX();
            float y = star.getY();
            float r = star.getRotation();
            // Each star starts at the cup's position and flies out to its saved spot, turning a
            // full 360 degrees on the way.
            star.setXY(cup);
            star.setAlpha(0);
            star.runAction(tw.AlphaTo(obj_t,1).delay(obj_dt));
            star.runAction(tw.MoveTo(obj_t+0.2f,x,y,"backOut").delay(obj_dt));
            star.runAction(tw.RotateTo(obj_t,r+360).delay(obj_dt));
            // At 0.65s, just after the star settles, a starbomb burst plays at its final spot. The
            // burst uses zorder -1 so it sits behind the dialog's widgets, and it is scaled to 1.8
            // times the star's scale.
            star.runAction(tw.Callback(active_t+0.05f,(a)->{
                GParticle p = new GParticle("res/particles/starbomb.plist");
                addChild(p);
                p.setZorder(-1);
                p.setXY(x,y);
                p.setIsAutoRemove(true);
                p.setScale(star.getScaleX()*1.8f);
            }));
        }
        cup.setScale(0);
        cup.runAction(tw.ScaleTo(obj_t,1,"backOut").delay(obj_dt));

        wing.setScaleX(0);
        wing.setAlpha(0);
        // The wing opens along X with an overshoot of 0.1, 1.1, 0.9, 1.05 and then 1. After that
        // the callback starts an endless pulse between 1.02 and 1.
        wing.runAction(tw.Sequence(
                tw.Delay(obj_dt),
                tw.ScaleTo(0.13f,0.1f,1),
                tw.ScaleTo(0.12f,1.1f,1),
                tw.ScaleTo(0.08f,0.9f,1),
                tw.ScaleTo(0.08f,1.05f,1),
                tw.ScaleTo(0.08f,1,1),
                tw.Callback((a)->{
                    wing.runAction(tw.Sequence(
                            tw.ScaleTo(1,1.02f),
                            tw.Delay(0.1f),
                            tw.ScaleTo(1,1),
                            tw.Delay(0.1f)
                            ).repeat(-1));
                })
        ));
        wing.runAction(tw.Sequence(
                tw.Delay(obj_dt),
                tw.AlphaTo(0.13f,0.3f),
                tw.AlphaTo(0.16f,1)
        ));

        title.setScale(0);
        title.runAction(tw.ScaleTo(obj_t,1,"backOut").delay(obj_dt));

        GNode closeBtn = m_objs.get("m_closeBtn");
        closeBtn.setScale(0);
        closeBtn.runAction(tw.ScaleTo(obj_t,1,"backOut").delay(obj_dt));
        GNode gotoBtn = m_objs.get("m_gotoBtn");
        gotoBtn.setScale(0);
        gotoBtn.runAction(tw.ScaleTo(obj_t,1,"backOut").delay(obj_dt));
        // After 0.7s, when the 0.6s entrance scale has finished, the goto button starts an endless
        // pulse between 1.1 and 1.
        gotoBtn.runAction(tw.Callback((a)->{
            gotoBtn.runAction(tw.Sequence(
                    tw.ScaleTo(1,1.1f),
                    tw.Delay(0.1f),
                    tw.ScaleTo(1,1),
                    tw.Delay(0.1f)
            ).repeat(-1));
        }).delay(0.7f));
    }

    @Override
    protected void initTouchEvents()
    {
        GButton closeBtn = (GButton)m_objs.get("m_closeBtn");
        closeBtn.addClickListener((a)->{
            m_mainStage.m_tagHelper.clickEvaluateCloseBtn();
            close();
        });
        GButton gotoBtn = (GButton)m_objs.get("m_gotoBtn");
        // Only this path sets the evaluated flag. The close button reports its tag and closes
        // without changing the player.
        gotoBtn.addClickListener((a)->{
            m_mainStage.m_tagHelper.clickEvaluateGotoBtn();
            m_player.setIsEvaluated(true);
            close();
        });
    }

    @Override
    protected void onShowFinish()
    {
        m_mainStage.m_tagHelper.openEvaluateDialog(m_enterPointId);
    }
}
