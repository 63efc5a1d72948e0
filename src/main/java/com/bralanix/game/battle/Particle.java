/*
 * A pooled record that links a renderable to a physics Sprite and carries the projectile's combat
 * stats. obtain takes an instance from one static pool, and release returns it after reset. update
 * does nothing.
 */
package com.bralanix.game.battle;

import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.sprite.entity.Sprite;
import com.bralanix.game.ui2.ActorTarget;
import com.bralanix.game.util.pool.ObjectPool;

public class Particle implements Updatable {
	public static Particle obtain() {
		return (Particle) sharedPool.obtain();
	}

	/**
	 * Pool arguments are the number of objects made on the first obtain and the number added
	 * each time the pool runs empty after that.
	 */
	private static ParticlePool sharedPool = new ParticlePool(20, 10);

	private static class ParticlePool extends ObjectPool {

		ParticlePool(int initialSize, int growSize) {
			super(initialSize, growSize);
		}

		protected Particle newParticle() {
			return new Particle();
		}

		protected void resetParticle(Particle p) {
			p.reset();
		}

		@Override
		protected void reset(Object o) {
			resetParticle((Particle) o);
		}

		@Override
		protected Object create() {
			return newParticle();
		}

	}

	public Sprite body;
	public ActorTarget renderable;

	public int elementType;

	public int damage;
	public int range;

	public int kind;
	public boolean active = false;
	public int lifeTicks = 3;

	@Override
	public void update(float delta) {
	}

	/**
	 * Only the references and the active flag are cleared. The int stats and lifeTicks keep their
	 * previous values, so whoever calls obtain must set them again, as FireEmitter.emit does.
	 */
	public void reset() {
		renderable = null;
		body = null;
		this.active = false;
	}

	public void release() {
		sharedPool.free(this);
	}
}
