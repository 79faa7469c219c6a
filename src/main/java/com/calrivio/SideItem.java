package com.calrivio;

/**
 * One relation rule. refresh gets the owner's last and current snapshots and the target's last and
 * current ones, and writes only into the owner's current one.
 */
abstract class SideItem {
    boolean usePercent;

    public abstract void refresh(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur);

    /**
     * Moves the owner by the change of the followed target edge. With usePercent the owner keeps its
     * place as a share of the target's width instead.
     */
    void moveX(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur, float edgeChange) {
        if (usePercent)
            edgeChange = targetCur.x + (ownerLast.x - targetLast.x) * targetCur.width / targetLast.width - ownerLast.x;
        ownerCur.x += edgeChange;
    }

    void moveY(RelationAttr ownerLast, RelationAttr ownerCur, RelationAttr targetLast, RelationAttr targetCur, float edgeChange) {
        if (usePercent)
            edgeChange = targetCur.y + (ownerLast.y - targetLast.y) * targetCur.height / targetLast.height - ownerLast.y;
        ownerCur.y += edgeChange;
    }

    /** Moves the owner's left edge by dx while its right edge stays. */
    static void extendLeft(RelationAttr ownerCur, float dx) {
        ownerCur.x += ownerCur.asAnchor ? dx * (1 - ownerCur.pivotX) : dx;
        ownerCur.width -= dx;
    }

    /** Moves the owner's top edge by dy while its bottom edge stays. */
    static void extendTop(RelationAttr ownerCur, float dy) {
        ownerCur.y += ownerCur.asAnchor ? dy * (1 - ownerCur.pivotY) : dy;
        ownerCur.height -= dy;
    }
}
