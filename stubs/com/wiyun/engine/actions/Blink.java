// Stand-in of the engine's Blink: blinks its node; here only a duration.
package com.wiyun.engine.actions;

public class Blink extends IntervalAction {
	private Blink(float duration) {
		super(duration);
	}

	public static Blink make(float duration, int times) {
		// The times argument is ignored here, unlike in the engine, which blinks that many times.
		return new Blink(duration);
	}
}
