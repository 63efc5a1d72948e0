/*
 * Mutable record of one wave: type, x and y, count, interval, group and a ready flag, each with a
 * getter and setter. WaveManager.addWave fills one per call from its arguments.
 */
package com.bralanix.game.bonus;

public class WaveEntry {

	private int type;
	private float x;
	private float y;
	private int count;
	private int interval;
	private int group;
	private boolean ready;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
}
