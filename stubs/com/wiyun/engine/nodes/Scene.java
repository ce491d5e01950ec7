// Stand-in of the engine's Scene: the root node the Director runs, touch-enabled or not.
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

public class Scene extends Node {
	private boolean touchEnabled;

	public Scene() {
	}

	/**
	 * An empty body, so nothing is released.
	 */
	public void autoRelease(boolean autoRelease) {
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	/** A touch going down while the scene is touch-enabled; true if handled. */
	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}
}
