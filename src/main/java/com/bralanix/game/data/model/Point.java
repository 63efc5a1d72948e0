package com.bralanix.game.data.model;

/**
 * A row of pexp.txt: x is the level, y the experience it starts at.
 */
public class Point {
	private int x;
	private int y;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
