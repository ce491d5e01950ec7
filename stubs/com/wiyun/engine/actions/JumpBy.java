// Stand-in of the engine's JumpBy: no jump is drawn; moves its node by an offset when it ends.
package com.wiyun.engine.actions;

public class JumpBy extends MoveBy {
	private JumpBy(float duration, float x, float y) {
		super(duration, x, y);
	}

	public static JumpBy make(float duration, float x, float y, float height, int jumps) {
		// The height and jumps values are ignored, unlike in the engine.
		return new JumpBy(duration, x, y);
	}
}
