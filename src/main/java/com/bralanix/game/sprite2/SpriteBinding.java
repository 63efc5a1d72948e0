/*
 * Copies a sprite's position and rotation onto an actor on each update, so the actor follows the
 * sprite. The sprite must be updated first for the actor to show that frame's pose.
 */
package com.bralanix.game.sprite2;

import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.sprite.entity.Sprite;
import com.bralanix.game.ui2.Actor;
import com.bralanix.game.ui2.ActorTarget;

/**
 * 用于连接精灵和视图，控制角色移动和转向。参照管理者精灵的位置和转向角，更新绑定的角色的位置和方向
 */
public class SpriteBinding implements Updatable {
	protected final ActorTarget target;
	protected final Sprite sprite;

	public SpriteBinding(Actor target, Sprite sprite) {
		this.target = target;
		this.sprite = sprite;
	}

	@Override
	public void update(float dt) {
		float x = sprite.getX();
		float y = sprite.getY();
		float rotation = sprite.getRotation();
		target.setRotation(rotation);
		target.setPosition(x, y);
	}
}
