package com.calrivio;

/** Keeps the owner's x as the target's right edge moves. */
class LeftRightSide extends SideItem {
    @Override
    public void refresh(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur) {
        moveX(ownerLast, ownerCur, targetLast, targetCur, targetCur.right() - targetLast.right());
    }
}
