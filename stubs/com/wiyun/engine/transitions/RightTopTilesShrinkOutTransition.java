// Stand-in of the engine's RightTopTilesShrinkOutTransition: no animation, the Director shows its target scene at once.
package com.wiyun.engine.transitions;

import com.wiyun.engine.nodes.Scene;

public class RightTopTilesShrinkOutTransition extends Scene {
	private Scene target;

	public static RightTopTilesShrinkOutTransition make(float duration, Scene scene) {
		// The duration is ignored, since no animation runs.
		RightTopTilesShrinkOutTransition t = new RightTopTilesShrinkOutTransition();
		t.target = scene;
		return t;
	}

	/** The scene the Director puts on its stack in place of this transition. */
	public Scene getTargetScene() {
		return target;
	}
}
