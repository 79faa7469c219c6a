package com.calrivio;

/** The owner's right edge follows the target's right edge: XExtSide's default gap. */
class RightExtRightSide extends XExtSide {

}
