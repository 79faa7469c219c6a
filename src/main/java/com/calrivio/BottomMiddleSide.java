package com.calrivio;

/** Keeps the owner's y as the target's middle edge moves. */
class BottomMiddleSide extends SideItem {
    @Override
    public void refresh(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur) {
        moveY(ownerLast, ownerCur, targetLast, targetCur, targetCur.middle() - targetLast.middle());
    }
}
