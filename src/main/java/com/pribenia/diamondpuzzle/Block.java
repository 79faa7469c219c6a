/*
 * Sprite for one grid cell, whose texture is main/img/ followed by an image key. The digits after
 * the key's first six characters become its numeric key. It keeps its column and row inside its
 * group. It can temporarily show a phantom image, where the X phantom wins over the Y phantom, and
 * it returns to its own image once both are null.
 */
package com.pribenia.diamondpuzzle;

import com.calrivio.GSprite;
import com.calrivio.tween.tw;

public class Block extends GSprite {
    protected int		m_key = 0;
    protected int		m_xIndex = 0;
    protected int		m_yIndex = 0;
    protected String    m_imgKey = null;

    protected String	m_currentImgKey = null;
    protected String    m_phantomKeyX = null;
    protected String    m_phantomKeyY = null;
    protected boolean	m_isFullLineX = false;
    protected boolean	m_isFullLineY = false;

    public
    Block(String imgKey) {
        super("main/img/" + imgKey);

        m_currentImgKey = imgKey;

        // Keys shorter than six characters make substring throw, and a non-numeric tail makes
        // parseInt throw NumberFormatException.
        String key = imgKey.substring(6);
        m_key = Integer.parseInt(key);
        m_imgKey = imgKey;
    }

    public String getImgKey() {
        return m_imgKey;
    }

    public void setXYIndex(int xIndex, int yIndex) {
        m_xIndex = xIndex;
        m_yIndex = yIndex;
    }

    public int getXIndex() {
        return m_xIndex;
    }

    public int getYIndex() {
        return m_yIndex;
    }

    public void disappear(float delayTime) {
        // The fade starts 0.1s before the scale-up. RemoveSelf runs only after the scale, which
        // detaches the block from its group.
        runAction(tw.Sequence(tw.AlphaTo(0.3f, 0).delay(delayTime-0.1f)));
        runAction(tw.Sequence(tw.ScaleTo(0.2f, 1.2f).delay(delayTime),
                              tw.RemoveSelf()));
    }

    public void
    setPhantomKeyX(String phantomKeyX) {
        // This is a reference comparison, so an equal string held in a different instance still
        // causes checkImage to run.
        if(m_phantomKeyX == phantomKeyX) return;
        m_phantomKeyX = phantomKeyX;
        checkImage();
    }

    void
    checkImage() {
        String key = m_phantomKeyX;
        if(key == null) key = m_phantomKeyY;
        if(key != null) {
            // Also a reference check; it skips reloading the texture when the same key instance is
            // already shown.
            if(key != m_currentImgKey) {
                setTextureWithName("main/img/" + key);
                m_currentImgKey = key;
            }
        }
        else {
            setTextureWithName("main/img/" + m_imgKey);
            m_currentImgKey = m_imgKey;
        }
    }

    public void
    setPhantomKeyY(String phantomKeyY) {
        if(m_phantomKeyY == phantomKeyY) return;
        m_phantomKeyY= phantomKeyY;
        checkImage();
    }

    public int
    getCurrentShowKey() {
        // Parses the image that is currently shown, so a phantom key is returned while one is
        // active.
        String key = m_currentImgKey.substring(6);
        return Integer.parseInt(key);
    }
}
