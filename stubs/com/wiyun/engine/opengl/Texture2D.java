// Stand-in of the engine's Texture2D: keeps the drawable it was made from and loads nothing.
package com.wiyun.engine.opengl;

public class Texture2D {
	private int resourceId;
	private boolean antiAlias = true;

	public static Texture2D makePNG(int resourceId) {
		Texture2D t = new Texture2D();
		t.resourceId = resourceId;
		return t;
	}

	public Texture2D autoRelease() {
		return this;
	}

	public void setAntiAlias(boolean antiAlias) {
		// The flag is only kept and nothing reads it.
		this.antiAlias = antiAlias;
	}
}
