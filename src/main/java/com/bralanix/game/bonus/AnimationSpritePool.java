/*
 * Keeps one shared pool of animation sprites. obtain takes a sprite from it and sets its position,
 * sheet and a 270-degree rotation. recycle hands the sprite back, and the reset hook detaches it.
 */
package com.bralanix.game.bonus;

import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.sprite.AnimationSprite;
import com.bralanix.game.util.pool.ObjectPool;

public class AnimationSpritePool extends ObjectPool<AnimationSprite> {

	private static AnimationSpritePool instance = new AnimationSpritePool(5, 5);

	@Override
	protected void reset(AnimationSprite item) {
		resetSprite(item);
	}

	@Override
	protected AnimationSprite create() {
		return createSprite();
	}

	private AnimationSpritePool(int initialSize, int growSize) {
		super(initialSize, growSize);
	}

	protected AnimationSprite createSprite() {
		return new AnimationSprite(0, 0, 0, 0, null);
	}

	protected void resetSprite(AnimationSprite item) {
		item.detach();
	}

	public static AnimationSprite obtain(float x, float y, SpriteSheet animation) {
		AnimationSprite item = instance.obtain();
		// The reset hook only detaches a sprite, so a reused sprite keeps its old position, sheet
		// and rotation until each is set again here.
		item.setPosition(x, y);
		item.setSheet(animation);
		item.setRotation(270);
		return item;
	}

	public static void recycle(AnimationSprite sprite) {
		instance.free(sprite);
	}
}
