/*
 * Holds a float x/y position and an int x/y offset, written through setters only; no getters exist
 * here.
 */
package com.bralanix.game.bonus;

public class Anchor {
	private float x;
	private float y;
	private int offsetX;
	private int offsetY;

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
}
