/*
 * Shows the game-over screen from the scores in an Option. The score counts up from 0 and the best
 * score counts up from the previous record. When a new record is set, a trophy overlay plays first
 * and its cup flies into the dialog's cup icon. The start button closes the dialog, starts a new
 * round and switches to GameScene behind a round-opening dialog, and it may open the rating dialog
 * afterwards. The other buttons report a tag event or open the leaderboard.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.math.Vector2;
import com.calrivio.GButton;
import com.calrivio.GDialog;
import com.calrivio.GNode;
import com.calrivio.GParticle;
import com.calrivio.GSprite;
import com.calrivio.GTextField;
import com.calrivio.TouchEvent;
import com.calrivio.TouchListener;
import com.calrivio.tween.Action;
import com.calrivio.tween.tw;
import com.calrivio.util;

/**
 * 游戏失败界面
 */
public class GameFailedDialog extends GDialog
{
    /**
     * Carries the scores into the dialog. lastBestScore is the record before this game and
     * bestScore is the record after it.
     */
    static class Option{
        public boolean isNewScore;
        public int score = 0;
        public int bestScore=0;
        public int lastBestScore = 0;
    }
    private MainStage m_mainStage;
    private final boolean m_isNewScore;
    private final GButton m_startBtn;
    private final GTextField m_bestScoreText;
    private final GTextField m_scoreText;
    private final int m_score;
    private final int m_bestScore;
    private final int m_lastBestScore;
    private final Player m_player;
    private final GNode m_cupIcon;
    private final GButton m_evaluateBtn;
    private GButton m_leaderbordBtn;
    public GameFailedDialog(Option option)
    {
        m_mainStage = (MainStage)m_stage;
        m_player = m_mainStage.m_player;
        initWithUIItem(m_mainStage.m_fairygui.getItem("main/GameFailedDialog"));
        setSize(m_mainStage.getWidth(),m_mainStage.getHeight());
        m_startBtn = (GButton) m_objs.get("m_startBtn");
        m_bestScoreText = (GTextField) m_objs.get("m_bestScoreText");
        m_scoreText = (GTextField) m_objs.get("m_scoreText");
        m_cupIcon = m_objs.get("m_cupIcon");
        m_evaluateBtn = (GButton) m_objs.get("m_evaluateBtn");
        m_leaderbordBtn = (GButton) m_objs.get("m_leaderbordBtn");

        // The text widgets start at the old record and at 0, and showScoreText animates them from
        // these values.
        m_bestScoreText.setText(""+option.lastBestScore);
        m_scoreText.setText("0");
        m_isNewScore = option.isNewScore;
        m_bestScore=option.bestScore;
        m_lastBestScore=option.lastBestScore;
        m_score=option.score;
    }

    /**
     * Each text is animated only when it differs from its target, and existing actions are removed
     * first so count-ups don't stack. For example, a score of 120 shown as "0" counts to 120 over
     * 0.8s after a 0.2s delay.
     */
    void showScoreText() {
        String t = String.valueOf(m_score);
        if(!m_scoreText.isTextEqual(t)) {
            m_scoreText.removeAllActions();
            m_scoreText.runAction(tw.TextIntTo(0.8f,m_score,"quadOut").delay(0.2f));
        }
        t = String.valueOf(m_bestScore);
        if(!m_bestScoreText.isTextEqual(t)) {
            m_bestScoreText.removeAllActions();
            m_bestScoreText.runAction(tw.TextIntTo(0.6f,m_bestScore,"quadOut").delay(0.2f));
        }
    }
    @Override
    protected void onShow()
    {
        // The record effect runs first because it leaves the best-score text at the old record, so
        // the count-up then runs from the old best to the new one.
        if(m_isNewScore)
            showBreakScoreEffect();
        showScoreText();
    }

    @Override
    protected void initTouchEvents()
    {
        // The dialog closes before a new round starts. allowEvaluate is read right after
        // startNewRound, before the scene switch. The round-opening dialog is added to the stage
        // at zorder 1 so it covers the 0.3s switch to GameScene.
        m_startBtn.addClickListener((a)->{
            close();
            m_player.startNewRound();
            boolean isAllowEvaluate = m_player.allowEvaluate();
            StartRoundDialog d = (StartRoundDialog)m_mainStage.addChildWithUrl("main/开局界面");
            d.showCloseAndOpen();
            d.setZorder(1);
            m_mainStage.switchScene("main/GameScene",0.3f,(node)->{
                GameScene scene = (GameScene)node;
                // When allowed, the evaluate count is reset and the rating dialog opens 0.4s into
                // the new scene with the entry point "gameover_button".
                if(isAllowEvaluate)
                {
                    m_player.resetEvaluateCount();
                    scene.openEvaluateDialog(0.4f,"gameover_button");
                }
            });
        });
        // This button only reports a tag event and opens nothing.
        m_evaluateBtn.addClickListener((a)->{
            m_mainStage.m_tagHelper.clickOverEvaluateBtn();
        });
        m_leaderbordBtn.addClickListener((a)->{
            m_mainStage.m_sdk.showLeaderboard();
        });
    }

    /**
     * Builds the record overlay on a root node at half scale, centred on the stage.
     */
    void showBreakScoreEffect(){
        m_bestScoreText.setText(""+m_bestScore);
        GNode root = new GNode();
        addChild(root);
        root.setScale(0.5f);
        util.setToCenter(root,m_mainStage.getWidth()*0.5f,m_mainStage.getHeight()*0.5f);
        GSprite bg = new GSprite("main/img/black_bg");
        // The dim background is twice the stage size, so it covers the screen around the centred
        // root.
        bg.setSize(m_mainStage.getWidth()*2,m_mainStage.getHeight()*2);
        bg.setPivotXY(0.5f,0.5f,true);
        root.addChild(bg);
        bg.setAlpha(0.6f);
        // Returning true on touch down absorbs touches until the background fades out after 1.5s
        // and removes itself.
        bg.setTouchListener(new TouchListener()
        {
            @Override public boolean onTouchDown(TouchEvent e)
            {
                return true;
            }
            @Override public void onTouchCancel(TouchEvent e)
            {
            }
            @Override public void onTouchMove(TouchEvent e)
            {
            }
            @Override public void onTouchUp(TouchEvent e)
            {
            }
        },true);
        GNode cupNode = m_mainStage.m_fairygui.createWithUrl("main/奖杯");
        root.addChild(cupNode);
        GNode particleLayer = new GNode();
        cupNode.addChild(particleLayer);
        particleLayer.setZorder(-1);
        cupNode.setPivotXY(0.5f,0.5f,true);
        GNode wing = cupNode.m_objs.get("m_wing");
        GNode cup = cupNode.m_objs.get("m_cup");
        GNode light = cupNode.m_objs.get("m_lightbg");
        light.runAction(tw.RotateBy(100,1000).repeat(-1));

        wing.setScaleX(0);
        wing.setAlpha(0);
        // The wing opens over 0.49s, holds for 1s, then shrinks and fades out at the same time.
        wing.runAction(tw.Sequence(
                tw.ScaleTo(0.13f,0.1f,1),
                tw.ScaleTo(0.12f,1.1f,1),
                tw.ScaleTo(0.08f,0.9f,1),
                tw.ScaleTo(0.08f,1.05f,1),
                tw.ScaleTo(0.08f,1,1),
                tw.Delay(1),
                tw.Spawn(
                tw.ScaleTo(0.13f,0,"backIn"),
                tw.AlphaTo(0.1f,0).delay(0.1f)
                )
        ));
        wing.runAction(tw.Sequence(
                tw.AlphaTo(0.13f,0.3f),
                tw.AlphaTo(0.16f,1)
        ));

        light.runAction(tw.ScaleTo(0.13f,0).delay(1.5f));
        bg.runAction(tw.Sequence(tw.AlphaTo(0.3f,0).delay(1.5f),tw.RemoveSelf()));

        cup.runAction(tw.Sequence(
                tw.AlphaTo(0.13f,0.3f).delay(0.04f),
                tw.AlphaTo(0.12f,1)
        ));
        cup.runAction(tw.Sequence(
                tw.ScaleTo(0.3f,1.3f).delay(0.03f),
                tw.ScaleTo(0.16f,1)
        ));

        // The cup icon's world position is converted into cupNode's local space, because the cup
        // is moved inside cupNode. The icon is hidden so that the flying cup takes its place.
        Vector2 p = m_cupIcon.getWorldPosition();
        Vector2 mp = cupNode.convertToLocal(p.x,p.y);
        util.logDebug("m_cupIcon",mp,p);
        m_cupIcon.setVisible(false);
        // At 1.6s the cup moves onto the icon's spot and shrinks to 0.4 over 0.4s.
        cup.runAction(tw.Sequence(
                tw.Delay(1.6f),
                tw.MoveTo(0.4f,mp.x,mp.y,"quadOut")
        ));
        cup.runAction(tw.Sequence(
                tw.Delay(1.6f),
                tw.ScaleTo(0.4f,0.4f,"backIn")
        ));
        // At 2.0s, when the cup arrives, a burst plays at the icon's spot on the particle layer
        // behind the cup.
        cupNode.runAction(tw.Callback(2f,(Action action)->{
            GParticle p1 = new GParticle("res/particles/starbomb.plist");
            p1.setIsAutoRemove(true);
            p1.setXY(mp.x,mp.y);
            p1.setScale(2);
            particleLayer.addChild(p1);
        }));

        // Two bursts fire at once, one on each side above the centre, in the root's half-scale
        // space.
        GParticle p1 = new GParticle("res/particles/starbomb.plist");
        root.addChild(p1);
        p1.setIsAutoRemove(true);
        p1.setXY(-70,-50);
        p1.setScale(2);

        GParticle p2 = new GParticle("res/particles/starbomb.plist");
        root.addChild(p2);
        p2.setIsAutoRemove(true);
        p2.setXY(70,-50);
        p2.setScale(2);
        m_mainStage.m_audioManager.playSound("main/sound/breakrecord");
        // Resets the text to the old record, so the count-up in showScoreText starts from the
        // previous best.
        m_bestScoreText.setText(""+m_lastBestScore);
    }
    @Override
    protected void onShowFinish()
    {
        // The game-over opening is reported only after the dialog's show transition ends.
        m_mainStage.m_tagHelper.openGameOverDialog();
    }
}
