package com.bralanix.game.event.touch;

import android.view.MotionEvent;

/**
 * One touch, with its MotionEvent action and its position in the 1280x720 view.
 */
public class TouchEvent {
	private final int action;
	private final float x;
	private final float y;

	/**
	 * action is the masked action; x and y are already mapped by the director, not raw viewport
	 * pixels.
	 */
	public TouchEvent(int action, float x, float y) {
		this.action = action;
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** The MotionEvent action, e.g. 0 (ACTION_DOWN). */
	public int getAction() {
		return action;
	}

	public boolean isDown() {
		return action == MotionEvent.ACTION_DOWN;
	}

	public boolean isUp() {
		return action == MotionEvent.ACTION_UP;
	}

	public boolean isCancelled() {
		return action == MotionEvent.ACTION_CANCEL;
	}
}
