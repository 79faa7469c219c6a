package com.calrivio;

/** The owner's left edge follows the target's left edge; its right edge stays. */
class LeftExtLeftSide extends SideItem {
    @Override
    public void refresh(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur) {
        extendLeft(ownerCur, targetCur.left() - targetLast.left());
    }
}
