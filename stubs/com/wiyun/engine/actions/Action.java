// Stand-in of the engine's Action: a duration, a callback and an end effect, run by Node.runAction.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public abstract class Action {
	/** Told when a run starts and stops; the int is the action's handle, always 0 here. */
	public interface Callback {
		void onStart(int actionPointer);

		void onStop(int actionPointer);

		void onUpdate(int actionPointer, float t);
	}

	private final float duration;
	private Callback callback;

	protected Action(float duration) {
		this.duration = duration;
	}

	public Action autoRelease() {
		return this;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public Callback getCallback() {
		return callback;
	}

	/** Seconds the action takes; infinite for one that never ends. */
	public float getDuration() {
		return duration;
	}

	/** Applies the action's end effect to its node; most have none. */
	public void end(Node target) {
	}
}
