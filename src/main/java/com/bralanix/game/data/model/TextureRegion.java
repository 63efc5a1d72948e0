package com.bralanix.game.data.model;

/**
 * The track marks a tank leaves (tankmarkingInfo.txt): u is the spawn interval in ticks, width
 * and height the mark size, offsetX and offsetY its place behind the tank.
 */
public class TextureRegion {
	/**
	 * u is a spawn interval in ticks, not a texture coordinate.
	 */
	public float u;
	public float v;
	public float width;
	public float height;
	public int offsetX;
	public int offsetY;
}
