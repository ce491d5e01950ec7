// Stand-in of the engine's ProgressBy: fills a ProgressTimer; here only a duration.
package com.wiyun.engine.actions;

public class ProgressBy extends IntervalAction {
	private ProgressBy(float duration) {
		super(duration);
	}

	public static ProgressBy make(float duration, float percent) {
		// The percent is ignored, unlike in the engine, which fills by it.
		return new ProgressBy(duration);
	}
}
