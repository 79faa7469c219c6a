/*
 * Full-screen transition shown at the start of a round: it scales to cover the stage, plays its
 * timeline transitions and then removes itself. showOpen runs fill-and-fade tweens on two progress
 * bars alongside the rotate, star and open transitions, stops taking touches at 1.3 and removes
 * itself at 1.6. showCloseAndOpen plays close first and starts showOpen 0.5 later. While attached
 * it claims every touch, so input to nodes beneath is blocked.
 */
package com.pribenia.diamondpuzzle;

import com.calrivio.GNode;
import com.calrivio.GProgressBar;
import com.calrivio.TouchEvent;
import com.calrivio.TouchListener;
import com.calrivio.UIPackageItem;
import com.calrivio.tween.tw;
import com.calrivio.util;

public class StartRoundDialog extends GNode implements TouchListener {
    private GProgressBar m_bar1;
    private GProgressBar m_bar2;

    @Override
    public void initWithUIItem(UIPackageItem uiitem) {
        super.initWithUIItem(uiitem);
        m_bar1 = (GProgressBar) m_objs.get("bar1");
        m_bar2 = (GProgressBar) m_objs.get("bar2");

        // The bars start hidden and appear only once showOpen runs.
        m_bar1.setVisible(false);
        m_bar2.setVisible(false);

        setTouchListener(this,true);
    }

    @Override
    protected void onEnter() {
        // Takes the larger of the width and height ratios so the dialog covers the whole stage;
        // e.g. a 1080x2400 stage over a 720x1280 layout gives max(1.5, 1.875) = 1.875.
        setScale(Math.max(m_stage.getWidth()/m_rawWidth,m_stage.getHeight()/m_rawHeight));
        setPivotXY(0.5f, 0.5f, true);
        util.setToCenter(this,m_stage.getWidth()*0.5f,m_stage.getHeight()*0.5f);
    }

    public void showOpen() {
        m_bar1.setVisible(true);
        m_bar2.setVisible(true);

        m_bar1.runAction(tw.Sequence(
                tw.PercentFromTo(0.3f,0f,1f).delay(0.2f),
                tw.AlphaTo(0.2f,0f).delay(0.25f)));
        m_bar2.runAction(tw.Sequence(
                tw.PercentFromTo(0.3f,0f,1f).delay(0.2f),
                tw.AlphaTo(0.2f,0f).delay(0.25f)));
        m_transitions.play("rotate");
        m_transitions.play("star",0.25f,0);
        m_transitions.play("open",0.9f,0);
        runAction(tw.RemoveSelf(1.6f));
        // Touch is disabled before the node is removed at 1.6, so the last part of the open
        // animation no longer swallows input.
        runAction(tw.Callback(1.3f, action -> {
            disableTouch();
        }));
    }

    public void showCloseAndOpen() {
        m_transitions.play("close");
        runAction(tw.Callback(0.5f, action -> {
            showOpen();
        }));
    }
    /**
     * Reports a hit everywhere so the dialog receives every touch, not only those inside its
     * bounds.
     */
    @Override
    public boolean hitPoint(float x, float y) {
        return true;
    }

    @Override
    public void onTouchCancel(TouchEvent evt) {

    }

    /**
     * Returning true consumes the press, keeping it from nodes beneath.
     */
    @Override
    public boolean onTouchDown(TouchEvent evt) {
        return true;
    }

    @Override
    public void onTouchMove(TouchEvent evt) {

    }

    @Override
    public void onTouchUp(TouchEvent evt) {

    }
}
