// Stand-in of the engine's Repeat: runs an action a number of times in a row.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Repeat extends IntervalAction {
	private final FiniteTimeAction action;
	private final int times;

	private Repeat(FiniteTimeAction action, int times) {
		super(action.getDuration() * times);
		this.action = action;
		this.times = times;
	}

	public static Repeat make(FiniteTimeAction action, int times) {
		return new Repeat(action, times);
	}

	@Override
	public void end(Node target) {
		for (int i = 0; i < times; i++) {
			action.end(target);
		}
	}
}
