package com.bralanix.game.scene;

import com.bralanix.game.engine.core.Drawable;
import com.bralanix.game.engine.core.Updatable;

/**
 * A node of the scene lists: it is updated and drawn every frame and can be placed and turned.
 */
public interface Renderable extends Updatable, Drawable {
	/**
	 * For a Group the position is the node's center, not its corner.
	 */
	float getX();

	float getY();

	void setPosition(float x, float y);

	void setRotation(float rotation);
}
