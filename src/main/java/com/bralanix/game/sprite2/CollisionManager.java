/*
 * Owns the pooled sprites of one rectangular area and drives them each frame. update moves every
 * sprite, tells the listener about any sprite with no hit box overlapping the area, then tests
 * sprite pairs and hands each contact point to the listener. Next it takes the first Spot queued
 * in TargetManager, reports a false result for each invisible sprite outside group 0 that
 * TargetManager.isOutside does not place outside it, and removes that Spot. Sprites come from
 * createSprite and leave through removeSprite, which returns them to the shared pool.
 */
package com.bralanix.game.sprite2;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.bralanix.game.battle.Effect;
import com.bralanix.game.bonus.ResultUpdater;
import com.bralanix.game.bonus.Spot;
import com.bralanix.game.bonus.TargetManager;
import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.sprite.entity.Sprite;
import com.bralanix.game.util.geometry.HitTests;
import com.bralanix.game.util.pool.ObjectPool;

import java.util.ArrayList;
import java.util.List;

public class CollisionManager implements Updatable {
	/**
	 * Scratch contact point reused by every pair test of every manager.
	 */
	private static PointF tmpPoint = new PointF();

	/**
	 * Static, so all managers share one pool, created with initialSize 20 and growSize 10.
	 */
	private static final SpritePool pool = new SpritePool(20, 10);

	private float originX, originY;
	private float right, bottom;
	private CollisionListener listener;
	private final ArrayList<Sprite> sprites = new ArrayList<Sprite>();

	public CollisionManager(float originX, float originY, float right,
			float bottom) {
		this.originX = originX;
		this.originY = originY;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public void update(float dt) {
		int size = sprites.size();
		for (int i = 0; i < size; i++) {
			Sprite s = sprites.get(i);
			s.update(dt);

			// 检查精灵是否还有碰撞盒与区域相交
			boolean inArea = false;

			RectF r;
			// Stops at the first box that overlaps the area; a sprite with no hit boxes counts as
			// outside and is reported on every update.
			for (int j = s.getHitBoxCount() - 1; j >= 0 && !inArea; j--) {
				r = s.getHitBox(j).localRect;

				inArea = inArea
						|| HitTests.overlaps(s.getX() + r.left, s.getY()
								+ r.top, s.getX() + r.right, s.getY() + r.bottom,
								originX, originY, right, bottom);
			}

			// 精灵已离开区域,通知监听器
			if (!inArea && listener != null) {
				listener.onNoCollision(s);
			}
		}

		size = sprites.size();
		// isOver is never reset, so once onCollision returns true the inner loop tests nothing
		// more this frame, while the outer loop still runs to its end.
		boolean isOver = false;
		for (int i = (size - 1); i >= 1; i--) {
			// 两两检查精灵之间的碰撞
			Sprite sprite1 = sprites.get(i);

			// Each unordered pair is visited once: i runs from the end and j below it.
			for (int j = (i - 1); j >= 0 && !isOver; j--) {
				Sprite sprite2 = sprites.get(j);
				// onCollision is called only when the pair hits and a listener is set.
				isOver = isOver
						|| (checkPairCollision(sprite1, sprite2, tmpPoint) && listener != null && listener
								.onCollision(sprite1, sprite2, tmpPoint.x,
										tmpPoint.y));
			}
		}

		// 判断TargetManager.getTargets()集合,如果不为null,并且里面有元素
		if (TargetManager.getTargets() != null) {
			List<Spot> targets = TargetManager.getTargets();

			// 没有目标时直接返回
			if (targets == null || targets.size() == 0) {
				return;
			}
			// Only the head Spot is handled per update; later Spots wait for following frames.
			Spot spot = targets.get(0);
			if (spot != null) {
				for (int i = 0; i < sprites.size(); i++) {
					if (sprites.get(i).getGroup() != 0) {
						// Any sprite whose group is not 0 must carry an Effect tag, or this cast
						// throws.
						if (((Effect) (sprites.get(i).getTag())).visible == false) {

							// 对不可见的精灵通知结果false
							if (!TargetManager.isOutside(sprites.get(i), spot)) {
								ResultUpdater.getInstance(TargetManager.getContext())
										.onResult(false, spot,
												sprites.get(i).getTag());
							}
						}
					}
				}
				targets.remove(0);
			}
		}
	}

	@SuppressLint("WrongCall")
	public void draw(Canvas canvas, RenderState state) {
		for (int i = (sprites.size() - 1); i >= 0; i--) {
			sprites.get(i).draw(canvas, state);
		}
	}

	private boolean checkPairCollision(Sprite s1, Sprite s2, PointF contactPoint) {
		// 检查碰撞盒
		int s2HitBoxCount = s2.getHitBoxCount();
		boolean hit = false;
		// Pairs are tested only across groups and only when one side is group 0: groups 0 and 2
		// can hit, 1 and 2 cannot, and two sprites of one group never do.
		if (s1.getGroup() != s2.getGroup()
				&& (s1.getGroup() == 0 || s2.getGroup() == 0)) {

			for (int i = (s1.getHitBoxCount() - 1); i >= 0 && !hit; i--) {
				RectF r1 = s1.getHitBox(i).localRect;

				for (int j = (s2HitBoxCount - 1); j >= 0 && !hit; j--) {
					// 迭代精灵2的碰撞矩形
					RectF r2 = s2.getHitBox(j).localRect;

					// 矩形相交,算出相交点
					hit = hit
							|| HitTests.overlaps(
									// hit box 1
									s1.getX() + r1.left, s1.getY()
											+ r1.top, s1.getX() + r1.right,
									s1.getY() + r1.bottom,

									// hit box 2
									s2.getX() + r2.left, s2.getY()
											+ r2.top, s2.getX() + r2.right,
									s2.getY() + r2.bottom);

					// contactPoint is written only on a hit; after a miss it keeps the previous
					// value.
					if (hit) {
						HitTests.intersectionCenter(
								// hit box 1
								s1.getX() + r1.left, s1.getY()
										+ r1.top, s1.getX() + r1.right,
								s1.getY() + r1.bottom,

								// hit box 2
								s2.getX() + r2.left, s2.getY()
										+ r2.top, s2.getX() + r2.right,
								s2.getY() + r2.bottom,

								// point
								contactPoint);
					}

				}
			}
		}
		return hit;
	}

	public Sprite createSprite() {
		Sprite s = (Sprite) pool.obtain();
		// 270 is the rotation at which Sprite.update leaves hit boxes unturned.
		s.setRotation(270.0F);
		sprites.add(s);
		return s;
	}

	public int getSpriteCount() {
		return sprites.size();
	}

	public Sprite getSprite(int i) {
		return sprites.get(i);
	}

	public boolean removeSprite(Sprite s) {
		boolean removed = sprites.remove(s);
		// Only a sprite that was in this manager goes back to the pool, so removing it a second
		// time does not free it again.
		if (removed) {
			pool.free(s);
		}
		return removed;
	}

	public void setListener(CollisionListener listener) {
		this.listener = listener;
	}

	/**
	 * Lets ObjectPool build plain Sprites and clear each returned one with Sprite.reset.
	 */
	private static class SpritePool extends ObjectPool {

		@Override
		protected void reset(Object o) {
			resetSprite((Sprite) o);
		}

		@Override
		protected Object create() {
			return newSprite();
		}

		private SpritePool(int initialSize, int growSize) {
			super(initialSize, growSize);
		}

		protected Sprite newSprite() {
			return new Sprite();
		}

		protected void resetSprite(Sprite sprite) {
			sprite.reset();
		}
	}

}
