/*
 * Grows self's height by the change in the gap between the reference's top edge and self's top
 * edge. The old gap is measured on rRef and scaled by the height ratio under usePercent, and
 * anchored items shift y by pivotY times the change.
 */
package com.calrivio;

class YExtSide extends SideItem {
    public float calcSpaceY(RelationAttr oWRef,RelationAttr oSelf){
        return oWRef.top() - oSelf.top();
    }
    public void refresh(RelationAttr rRef,RelationAttr self,RelationAttr oRef,RelationAttr nRef){
        float oy = calcSpaceY(oRef, rRef);
        float ny = calcSpaceY(nRef, self);
        float dy = ny-oy;
        if(usePercent)
            dy = ny - oy*nRef.height/oRef.height;
        self.height += dy;
        if(self.asAnchor)
            self.y += self.pivotY*dy;
    }
}
