package com.calrivio;

/** The owner's left edge follows the target's right edge; its right edge stays. */
class LeftExtRightSide extends SideItem {
    @Override
    public void refresh(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur) {
        extendLeft(ownerCur, targetCur.right() - targetLast.right());
    }
}
