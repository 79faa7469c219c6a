package com.calrivio;

/** The owner's top edge follows the target's top edge; its bottom edge stays. */
class TopExtTopSide extends SideItem {
    @Override
    public void refresh(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur) {
        extendTop(ownerCur, targetCur.top() - targetLast.top());
    }
}
