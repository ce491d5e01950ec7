// Stand-in of the engine's ProgressTimer: keeps its texture and style.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class ProgressTimer extends Node {
	private Texture2D texture;
	private int style;

	public static ProgressTimer make(int drawableId) {
		ProgressTimer timer = new ProgressTimer();
		timer.texture = Texture2D.makePNG(drawableId);
		return timer;
	}

	public void setStyle(int style) {
		// The style is only kept and nothing reads it.
		this.style = style;
	}
}
