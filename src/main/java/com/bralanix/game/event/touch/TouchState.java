package com.bralanix.game.event.touch;

/**
 * Touch state of a target; the index picks the matching texture of a button.
 */
public enum TouchState {
	/**
	 * The indexes must match the order of a button's textures: 0, 1, then 2.
	 */
	NORMAL(0), PRESSED(1), DISABLED(2);

	private final int index;

	TouchState(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
