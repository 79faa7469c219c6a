package com.calrivio;

/** Timeline item that turns its target, the way ActionItemAlpha fades it. */
class ActionItemRotation extends ActionItemAlpha {
	@Override
	void apply(GNode node, float value) {
		node.setRotation(value);
	}
}
