/*
 * A node that behaves as a button. It copies its press effect, effect value and click sound from
 * the item's ButtonData and registers itself as its own touch listener. On touch down with effect
 * 2 it scales to the effect value and plays the sound; touch up or cancel scales it back to 1.
 * Only touch up notifies click listeners, in the order they were added.
 */
package com.calrivio;

import com.badlogic.gdx.utils.Array;

public class GButton extends GNode implements TouchListener {

    private int m_downEffect;
    private String m_clickSound;
    private float m_downEffectValue;
    private Array<ClickListener> m_clickListeners;
    GButton() {

    }

    @Override
    public void initWithUIItem(UIPackageItem pitem) {
        super.initWithUIItem(pitem);
        // The item's extension must be ButtonData, so the cast holds only for items read as Button
        // type.
        ComponentData.ButtonData extData = (ComponentData.ButtonData) pitem.componentData.extData;
        m_downEffect = extData.downEffect;
        m_clickSound = extData.sound;
        m_downEffectValue = extData.downEffectValue;
        setTouchListener(this);
    }

    @Override
    public void resetAttrWith(GNodeAttrItem attr) {
        super.resetAttrWith(attr);
        if(attr.extAttr == null)
            return;
        GNodeAttrItem.ButtonAttr ext = (GNodeAttrItem.ButtonAttr) attr.extAttr;
        // The title is applied only when the attribute has one and this node holds a child keyed
        // "title", which is cast to GTextField.
        if(ext.title != null && m_objs.containsKey("title")) {
            ((GTextField)m_objs.get("title")).setText(ext.title);
        }
    }

    /**
     * Writes the transform only when the scale changes, so repeated calls with the same value
     * leave _localID untouched.
     */
    void setDownScale(float scale) {
        if (m_transform.centerScale != scale) {
            m_transform.centerScale = scale;
            m_transform.mode = 1;
            m_transform._localID++;
        }
    }

    @Override
    public boolean onTouchDown(TouchEvent event) {
        // The press scale and sound apply only when m_downEffect is 2; click listeners run on touch
        // up whatever the effect.
        if (m_downEffect == 2) {
            setDownScale(m_downEffectValue);
            if(m_clickSound != null && !m_clickSound.isEmpty()) {
                this.m_stage.m_audioManager.playSound(m_clickSound);
            }
        }
        return true;
    }

    @Override
    public void onTouchMove(TouchEvent event) {

    }

    @Override
    public void onTouchUp(TouchEvent event) {
        if (m_downEffect == 2) {
            setDownScale(1);
        }
        if(m_clickListeners != null) {
            for (ClickListener listener : m_clickListeners) {
                listener.onClick(this);
            }
        }
    }

    @Override
    public void onTouchCancel(TouchEvent event) {
        if (m_downEffect == 2) {
            setDownScale(1);
        }
    }

    public void addClickListener(ClickListener cb) {
        if(m_clickListeners == null) {
            // Created on first use as an ordered array with room for 4 listeners.
            m_clickListeners = new Array<>(true, 4, ClickListener.class);
        }
        m_clickListeners.add(cb);
    }
    /**
     * Compares by identity and removes only the first match, so a listener added twice needs two
     * calls to remove.
     */
    public void removeClickListener(ClickListener cb) {
        if(m_clickListeners != null) {
            Object[] items = m_clickListeners.items;
            for(int i=0, cnt=m_clickListeners.size; i<cnt; i++) {
                if (items[i]==cb) {
                    m_clickListeners.removeIndex(i);
                    return;
                }
            }
        }
    }

    public static interface ClickListener {
        public void onClick(GButton button);
    }
}
