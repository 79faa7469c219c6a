package com.calrivio;

/** Keeps the owner's y as the target's top edge moves. */
class TopTopSide extends SideItem {
    @Override
    public void refresh(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur) {
        moveY(ownerLast, ownerCur, targetLast, targetCur, targetCur.top() - targetLast.top());
    }
}
