package com.calrivio;

/** The owner's bottom edge follows the target's top edge. */
class BottomExtTopSide extends YExtSide {
    @Override
    public float calcSpaceY(RelationAttr target, RelationAttr owner) {
        return target.top() - owner.bottom();
    }
}
