package com.calrivio;

/** Keeps the owner's y as the target's bottom edge moves. */
class BottomBottomSide extends SideItem {
    @Override
    public void refresh(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur) {
        moveY(ownerLast, ownerCur, targetLast, targetCur, targetCur.bottom() - targetLast.bottom());
    }
}
