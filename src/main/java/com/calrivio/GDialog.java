/*
 * Base for modal dialogs. A dialog starts hidden, opens with a fade and a bounce scale, places a
 * dim layer just below itself, and on close animates out and then removes itself. m_isOpen makes
 * repeated show or close calls do nothing. initTouchEvents runs only once the 0.4 s opening
 * animation ends. Close listeners run inside close, before onClose.
 */
package com.calrivio;

import com.badlogic.gdx.utils.Array;
import com.calrivio.tween.tw;

public abstract class GDialog extends GNode implements TouchListener {
    private GSprite m_modalLayer;
    private boolean m_isOpen = false;
    private Array<CloseListener> m_closeListeners;

    public GDialog() {
        m_visible = false;
    }

    /**
     * Does nothing without a parent; otherwise it centres the pivot and places the dialog at half
     * the stage width and height.
     */
    protected  void setToCenter() {
        if(this.parent != null) {
            setPivotXY(0.5f, 0.5f);
            util.setToCenter(this, m_stage.getWidth()*0.5f, m_stage.getHeight()*0.5f);
        }
    }

    public void show(float delay) {
        // Defers the real show through a callback action that fires after delay.
        runAction(tw.Callback(delay, (action)->{
            show();
        }));
    }
    public void show() {
        if (m_isOpen)
            return;
        m_visible = true;
        m_isOpen = true;

        setToCenter();

        // Opening starts from scale 0.7 and alpha 0. removeAllActions cancels any close animation
        // still running, including its pending RemoveSelf, so a dialog reopened within 0.2 s of
        // closing stays attached.
        setScale(0.7f);
        setAlpha(0);
        removeAllActions();
        runAction(tw.AlphaTo(0.4f, 1));
        runAction(tw.ScaleTo(0.4f, 1, "bounceOut"));
        runAction(tw.Callback(0.4f, (action) -> {
            initTouchEvents();
            onShowFinish();
        }));


        this.setTouchListener(this, true);

        showModalLayer();
        onShow();
    }

    /**
     * Builds the layer only once per open and inserts it into this dialog's parent, so a parent is
     * required. It is sized to twice the stage in each direction and fades to 0.8 alpha over 0.3
     * s.
     */
    protected void showModalLayer() {
        if (m_modalLayer == null) {
            m_modalLayer = new GSprite("main/img/black_bg");
            m_modalLayer.setSize(m_stage.getWidth()*2, m_stage.getHeight()*2);
            m_modalLayer.setPivotXY(0.5f, 0.5f, true);
            m_modalLayer.setAlpha(0);
            // Inserting at this dialog's own index puts the layer just below it.
            parent.addChildAt(m_modalLayer, parent.m_children.indexOf(this, true));
            m_modalLayer.runAction(tw.AlphaTo(0.3f, 0.8f));

        }
    }

    /**
     * Fades out over 0.2 s and then removes itself. The field is cleared at once, so a show during
     * that fade builds a fresh layer.
     */
    protected void removeModalLayer() {
        if(m_modalLayer != null) {
            m_modalLayer.runAction(tw.AlphaTo(0.2f, 0));
            m_modalLayer.runAction(tw.RemoveSelf(0.2f));
            m_modalLayer = null;
        }
    }

    /**
     * Walks the whole subtree depth-first, disabling every child that has touch events.
     */
    private void disableAllChildTouch(GNode node) {
        for(GNode child : node.m_children) {
            if(child.m_touchEvent != null) {
                child.disableTouch();
            }
            disableAllChildTouch(child);
        }
    }
    /**
     * 界面关闭时调用，如果此界面打开某些其他界面
     * 那么需要重写父类方法，确保父类关闭的时候调用close方法
     * 默认close方法
     *  1. 蒙版消失
     *  2. 所有子元素禁止响应事件
     *  3.界面关闭动画
     *  4.延时移除
     * */
    public void close() {
        // removeAllActions also cancels the pending opening callback, so closing within 0.4 s of
        // show means initTouchEvents and onShowFinish never run for that opening.
        if(!m_isOpen) return;
        m_isOpen = false;

        removeAllActions();
        runAction(tw.ScaleTo(0.2f, 1.2f, "circIn"));
        runAction(tw.AlphaTo(0.2f, 0));
        // Removal is timed to match the 0.2 s scale and fade.
        runAction(tw.RemoveSelf(0.2f));

        disableTouch();
        disableAllChildTouch(this);
        removeModalLayer();

        if(m_closeListeners != null) {
            for(CloseListener listener : m_closeListeners) {
                listener.onDialogClose(this);
            }
        }
        onClose();
    }

    protected abstract void initTouchEvents();
    protected void onClose() {
        //do nothing
    }
    protected abstract void onShow();
    protected void onShowFinish() {}

    @Override
    public boolean hitPoint(float x, float y) {
        // Reports a hit at every point, and the touch handlers below are empty.
        return true;
    }

    @Override
    public boolean onTouchDown(TouchEvent event) {
        return true;
    }

    @Override
    public void onTouchMove(TouchEvent event) {
    }

    @Override
    public void onTouchUp(TouchEvent event) {
    }
    @Override
    public void onTouchCancel(TouchEvent event) {
    }

    @Override
    public void onDispose() {
        super.onDispose();
        // Disposes the dim layer if this dialog still holds it.
        if(m_modalLayer != null) {
            m_modalLayer.dispose();
            m_modalLayer = null;
        }
    }

    public static interface CloseListener {
        public void onDialogClose(GDialog dialog);
    }
    public void addCloseListener(CloseListener listener) {
        if(m_closeListeners == null) {
            m_closeListeners = new Array<>(true, 4, CloseListener.class);
        }
        m_closeListeners.add(listener);
    }
    public void removeCloseListener(CloseListener listener) {
        if(m_closeListeners != null) {
            Object[] items = m_closeListeners.items;
            // Compares by identity and removes only the first match.
            for(int i=0, cnt=m_closeListeners.size; i<cnt; i++) {
                if(items[i]==listener) {
                    m_closeListeners.removeIndex(i);
                    return;
                }
            }
        }
    }
}
