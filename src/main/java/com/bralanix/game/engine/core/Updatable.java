package com.bralanix.game.engine.core;

/**
 * Anything that advances once per frame; dt is the frame time in seconds.
 */
public interface Updatable {
	/**
	 * The director calls this on its frame thread while holding its frame lock.
	 */
	void update(float dt);
}
