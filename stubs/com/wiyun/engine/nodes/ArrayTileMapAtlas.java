// Stand-in of the engine's ArrayTileMapAtlas: a grid of tiles from one texture.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class ArrayTileMapAtlas extends Node {
	private Texture2D texture;
	private float width;
	private float height;
	private int[][] tiles;

	public static ArrayTileMapAtlas make(Texture2D texture, int tileWidth, int tileHeight, int xCount, int yCount) {
		ArrayTileMapAtlas map = new ArrayTileMapAtlas();
		map.texture = texture;
		map.width = tileWidth * xCount;
		map.height = tileHeight * yCount;
		return map;
	}

	public Texture2D getTexture() {
		return texture;
	}

	/** tiles[x][y] is the tile index shown in column x, row y. */
	public void setTiles(int[][] tiles) {
		// The tiles are only kept here and nothing draws them, unlike in the engine.
		this.tiles = tiles;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
