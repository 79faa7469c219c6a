package com.calrivio;

/** The owner's bottom edge follows the target's bottom edge. */
class BottomExtBottomSide extends YExtSide {
    @Override
    public float calcSpaceY(RelationAttr target, RelationAttr owner) {
        return target.bottom() - owner.bottom();
    }
}
