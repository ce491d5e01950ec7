// Stand-in of the engine's Director: a scene stack with no renderer.
package com.wiyun.engine.nodes;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.wiyun.engine.transitions.RightTopTilesShrinkOutTransition;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.List;

public class Director {
	private static final Director INSTANCE = new Director();

	private final List<Scene> scenes = new ArrayList<Scene>();
	private View view;

	public static Director getInstance() {
		return INSTANCE;
	}

	/** The display's size in pixels. */
	public WYSize getWindowSize() {
		// The size is taken from the whole display, not from the attached view as in the engine.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return WYSize.make(metrics.widthPixels, metrics.heightPixels);
	}

	public void attachInView(View view) {
		// The view is only kept here and no rendering is set up, unlike in the engine.
		this.view = view;
	}

	/** Starts over with the scene alone on the stack. */
	public void runWithScene(Scene scene) {
		scenes.clear();
		pushScene(scene);
	}

	/** Puts the scene on top of the stack; for a transition, its target scene. */
	public void pushScene(Scene scene) {
		if (scene instanceof RightTopTilesShrinkOutTransition) {
			scene = ((RightTopTilesShrinkOutTransition) scene).getTargetScene();
		}
		scenes.add(scene);
	}

	public void popScene() {
		if (!scenes.isEmpty()) {
			scenes.remove(scenes.size() - 1);
		}
	}

	public void replaceScene(Scene scene) {
		popScene();
		pushScene(scene);
	}

	/** The scene on top of the stack, or null. */
	public Scene getRunningScene() {
		return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
	}

	/** A touch's view coordinates turned into the engine's, whose y grows upward from the bottom. */
	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, getWindowSize().height - y);
	}

	/** Empties the stack and drops the ends of all actions still running. */
	public void end() {
		scenes.clear();
		Node.cancelActions();
	}
}
