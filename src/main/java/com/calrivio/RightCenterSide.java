package com.calrivio;

/** Keeps the owner's x as the target's center edge moves. */
class RightCenterSide extends SideItem {
    @Override
    public void refresh(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur) {
        moveX(ownerLast, ownerCur, targetLast, targetCur, targetCur.center() - targetLast.center());
    }
}
