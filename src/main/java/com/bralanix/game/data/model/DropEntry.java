package com.bralanix.game.data.model;

import com.bralanix.game.util.math.AngleUtils;

/**
 * A row of enemyNumAndPathtype.txt: how many units a shell of this kind sends, picked by weight.
 */
public class DropEntry {
	public int priority;
	public int itemId;
	public int minCount;
	public int maxCount;
	/**
	 * Weight is relative to the other entries' weights, as used by Monster.rollDrop.
	 */
	public int weight;

	// a count from minCount to maxCount, both included
	public int getCount() {
		// The upper bound is passed as maxCount + 1; e.g. 2 and 4 give 2, 3 or 4.
		return AngleUtils.randomInt(minCount, maxCount + 1);
	}
}
