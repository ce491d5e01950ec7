// Stand-in of the engine's RepeatForever: an action that never ends.
package com.wiyun.engine.actions;

public class RepeatForever extends Action {
	private RepeatForever() {
		super(Float.POSITIVE_INFINITY);
	}

	public static RepeatForever make(IntervalAction action) {
		// The given action is dropped, unlike in the engine, which repeats it.
		return new RepeatForever();
	}
}
