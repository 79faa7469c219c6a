package com.calrivio;

/** The owner's top edge follows the target's bottom edge; its bottom edge stays. */
class TopExtBottomSide extends SideItem {
    @Override
    public void refresh(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur) {
        extendTop(ownerCur, targetCur.bottom() - targetLast.bottom());
    }
}
