/*
 * Callback that CollisionManager.update invokes for sprites outside its area and for colliding
 * sprite pairs.
 */
package com.bralanix.game.sprite2;

import com.bralanix.game.sprite.entity.Sprite;

public interface CollisionListener 
{
	/**
	 * 两个精灵碰撞时调用，返回true时停止本帧后续的碰撞检查
	 */
	public boolean onCollision(Sprite sprite1, Sprite sprite2,
			float contactX, float contactY);

	/**
	 * 精灵没有任何碰撞盒与区域相交时调用
	 */
	public void onNoCollision(Sprite sprite);
}
