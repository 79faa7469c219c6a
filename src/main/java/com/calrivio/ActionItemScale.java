package com.calrivio;

/** Timeline item that scales its target, the way ActionItemXY moves it. */
class ActionItemScale extends ActionItemXY {
	@Override
	void apply(GNode node, float x, float y) {
		node.setScale(x, y);
	}
}
