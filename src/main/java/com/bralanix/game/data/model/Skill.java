package com.bralanix.game.data.model;

/**
 * A row of bombinfo.txt: a marker sprite sheet (title) with its columns (cost), rows (cooldown)
 * and draw offset (range, damage).
 */
public class Skill {
	public int key;
	public String title;
	/**
	 * cost and cooldown are the sheet's columns and rows, not a price or a delay.
	 */
	public int cost;
	public int cooldown;
	public float range;
	public float damage;
}
