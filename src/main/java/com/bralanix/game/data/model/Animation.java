package com.bralanix.game.data.model;

import java.util.ArrayList;

/**
 * An enemy path of rewardGate.txt. With frameIndex 0 it is a line of rows units of wave
 * columns, spaced frameTime apart; otherwise each Frame places one unit of wave duration.
 * frameCount is the number of ticks until the next path.
 */
public class Animation {
	public int columns;
	public int rows;
	public int frameCount;
	public int frameIndex;
	public float frameTime;
	public ArrayList<Frame> frames;

	public class Frame {
		public int duration;
		public float x;
		public float y;
	}
}
