// Stand-in of the engine's Sprite: keeps its texture and the part of it shown.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Sprite extends Node {
	private Texture2D texture;
	private WYRect rect;

	public static Sprite make(int drawableId) {
		return make(Texture2D.makePNG(drawableId), null);
	}

	public static Sprite make(Texture2D texture, WYRect rect) {
		Sprite sprite = new Sprite();
		sprite.texture = texture;
		sprite.rect = rect;
		return sprite;
	}
}
