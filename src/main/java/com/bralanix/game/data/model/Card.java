package com.bralanix.game.data.model;

/**
 * A row of mapTable.txt: where a shell's units enter (slot, rarity) and head for (count, weight),
 * the guided heading (cost) and pull (ratio at angle scale), and the lock type (upkeep).
 */
public class Card {
	public int type;
	public int group;
	public int slot;
	public int rarity;
	public int count;
	public float weight;
	public float ratio;
	public float scale;
	public int cost;
	/**
	 * upkeep holds the lock type, not a recurring cost.
	 */
	public int upkeep;
}
