/*
 * Grows self's width by the change in the gap between the reference's right edge and self's right
 * edge. The old gap is measured on rRef and scaled by the width ratio under usePercent, and
 * anchored items shift x by pivotX times the change.
 */
package com.calrivio;

class XExtSide extends SideItem {
    public float calcSpaceX(RelationAttr oWRef,RelationAttr oSelf){
        return oWRef.right() - oSelf.right();
    }
    public void refresh(RelationAttr rRef,RelationAttr self,RelationAttr oRef,RelationAttr nRef){
        float ox = calcSpaceX(oRef, rRef);
        float nx = calcSpaceX(nRef, self);
        float dx = nx-ox;
        if(usePercent)
            dx = nx - ox*nRef.width/oRef.width;
        self.width += dx;
        if(self.asAnchor)
            self.x += self.pivotX*dx;
    }
}
