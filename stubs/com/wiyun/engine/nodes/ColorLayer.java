// Stand-in of the engine's ColorLayer: a layer filling the window, keeping its colour.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYColor4B;

public class ColorLayer extends Node {
	public static ColorLayer make(WYColor4B color) {
		ColorLayer layer = new ColorLayer();
		// The alpha is dropped here, unlike in the engine, which keeps it.
		layer.setColor(WYColor3B.make(color.r, color.g, color.b));
		return layer;
	}
}
