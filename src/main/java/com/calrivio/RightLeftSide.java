package com.calrivio;

/** Keeps the owner's x as the target's left edge moves. */
class RightLeftSide extends SideItem {
    @Override
    public void refresh(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur) {
        moveX(ownerLast, ownerCur, targetLast, targetCur, targetCur.left() - targetLast.left());
    }
}
