/*
 * GNode subclass with sprite and particle fields; building it from a UI package item runs only
 * GNode's own setup.
 */
package com.pribenia.diamondpuzzle;

import com.calrivio.GNode;
import com.calrivio.GParticle;
import com.calrivio.GSprite;
import com.calrivio.UIPackageItem;

public class TestScene extends GNode {

    private GSprite sprite;
    private GParticle particle;

    @Override
    public void initWithUIItem(UIPackageItem item) {
        super.initWithUIItem(item);
    }

}
