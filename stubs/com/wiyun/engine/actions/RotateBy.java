// Stand-in of the engine's RotateBy: turns its node; here only a duration.
package com.wiyun.engine.actions;

public class RotateBy extends IntervalAction {
	private RotateBy(float duration) {
		super(duration);
	}

	public static RotateBy make(float duration, float angle) {
		// The angle is ignored, unlike in the engine, which rotates by it.
		return new RotateBy(duration);
	}
}
