// Stand-in of the engine's Sequence: runs its actions one after another.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Sequence extends IntervalAction {
	private final FiniteTimeAction[] actions;

	private Sequence(float duration, FiniteTimeAction[] actions) {
		super(duration);
		this.actions = actions;
	}

	public static Sequence make(FiniteTimeAction... actions) {
		float duration = 0;
		for (FiniteTimeAction action : actions) {
			duration += action.getDuration();
		}
		return new Sequence(duration, actions);
	}

	@Override
	public void end(Node target) {
		// Every end runs in this one call, not each at its own time as in the engine.
		for (FiniteTimeAction action : actions) {
			action.end(target);
		}
	}
}
