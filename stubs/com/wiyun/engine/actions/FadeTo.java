// Stand-in of the engine's FadeTo: fades its node; here only a duration.
package com.wiyun.engine.actions;

public class FadeTo extends IntervalAction {
	private FadeTo(float duration) {
		super(duration);
	}

	public static FadeTo make(float duration, int from, int to) {
		// The from and to values are ignored, unlike in the engine, which fades between them.
		return new FadeTo(duration);
	}
}
