/*
 * Mutable circle record: x, y and an int radius with getters and setters, a speed likewise, a mode
 * with only a setter, and a public index field.
 */
package com.bralanix.game.bonus;

public class Spot {
	private float x;
	private float y;
	private int radius;
	private int speed;
	private int mode;
	public  int index;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
