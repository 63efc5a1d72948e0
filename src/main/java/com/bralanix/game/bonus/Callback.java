/*
 * Declares a single completion hook, onDone, for callers to implement.
 */
package com.bralanix.game.bonus;

public interface Callback {
	void onDone();
}
