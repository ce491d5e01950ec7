// Stand-in of the engine's FiniteTimeAction: an action that ends.
package com.wiyun.engine.actions;

public abstract class FiniteTimeAction extends Action {
	protected FiniteTimeAction(float duration) {
		super(duration);
	}
}
