// Stand-in of the engine's Hide: hides its node at once.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Hide extends FiniteTimeAction {
	private Hide() {
		super(0);
	}

	public static Hide make() {
		return new Hide();
	}

	@Override
	public void end(Node target) {
		target.setVisible(false);
	}
}
