package com.bralanix.game.data.model;

/**
 * A fire spot on a plane (planefireinfo.txt).
 */
public class Hitbox {
	public float x;
	public float y;
	public float width;
	public float height;
	public boolean active;
}
