// Stand-in of the engine's MoveBy: moves its node by an offset when it ends.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class MoveBy extends IntervalAction {
	private final float x;
	private final float y;

	protected MoveBy(float duration, float x, float y) {
		super(duration);
		this.x = x;
		this.y = y;
	}

	public static MoveBy make(float duration, float x, float y) {
		return new MoveBy(duration, x, y);
	}

	@Override
	public void end(Node target) {
		target.setPosition(target.getPositionX() + x, target.getPositionY() + y);
	}
}
