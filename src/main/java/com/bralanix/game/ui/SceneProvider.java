package com.bralanix.game.ui;

import com.bralanix.game.input.InputGroup;

/**
 * Supplies the scene and loads resources when the game starts.
 */
public interface SceneProvider {
	/**
	 * @return the game scene handed to the director when the game starts.
	 */
	public InputGroup getScene();

	/**
	 * Prepares all game resources. Invoked when the game starts, before the
	 * scene is requested.
	 */
	public void prepareResources();
}
