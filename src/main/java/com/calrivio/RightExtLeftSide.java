package com.calrivio;

/** The owner's right edge follows the target's left edge. */
class RightExtLeftSide extends XExtSide {
    @Override
    public float calcSpaceX(RelationAttr target, RelationAttr owner) {
        return target.left() - owner.right();
    }
}
