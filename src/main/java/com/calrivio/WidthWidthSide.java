/*
 * Grows self's width by the reference's width change, scaled by rRef.width/oRef.width under
 * usePercent. Anchored items also shift x by pivotX times that change.
 */
package com.calrivio;

class WidthWidthSide extends SideItem {
    @Override
    public void refresh(RelationAttr rRef, RelationAttr self, RelationAttr oRef, RelationAttr nRef){
        float dw = nRef.width - oRef.width;
        if(usePercent)
            dw = rRef.width*dw/oRef.width;
        self.width += dw;
        if(self.asAnchor)
            self.x += dw*self.pivotX;
    }
}
