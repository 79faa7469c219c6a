/*
 * Carries a change in the target's height over to the owner's height, either directly or in
 * proportion when usePercent is set; with percent, an old height of 100, a new one of 150 and a
 * base of 60 give 60 * 50 / 100 = 30.
 */
package com.calrivio;

class HeightHeightSide extends SideItem {

    @Override
    public void refresh(RelationAttr base, RelationAttr changed, RelationAttr oldAttr,
            RelationAttr newAttr) {
        float offset = newAttr.height - oldAttr.height;
        if (this.usePercent) {
            offset = (base.height * offset) / oldAttr.height;
        }
        changed.height += offset;
        // When anchored, y moves by offset * pivotY, which keeps top() = y - pivotY * height at
        // the same place.
        if (changed.asAnchor)
            changed.y += offset * changed.pivotY;
    }
}
