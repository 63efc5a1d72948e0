/*
 * Pooled sprites: spawn takes a particle from a static pool, places it with a texture and sizes it
 * to that texture.
 */
package com.bralanix.game.sprite;

import com.bralanix.game.graphics.Texture;
import com.bralanix.game.util.pool.ObjectPool;

public class Particle extends Sprite {
	/** Object pool for particles. */
	private static ParticlePool pool = new ParticlePool(8, 2);
	
	public Particle(float pX, float pY, float pW, float pH, Texture pRegion) {
		super(pX, pY, pW, pH, pRegion);
	}

	public static Particle spawn(float pX, float pY, Texture pRegion) {
		Particle particle = pool.obtain();
		
		particle.setPosition(pX, pY);
		particle.setRegion(pRegion);
		// pRegion must be non-null, since its size is read here.
		particle.setWidth(pRegion.getWidth());
        particle.setHeight(pRegion.getHeight());
		
		return particle;
	}
	
	public static void recycle(Particle pParticle) {
		// Goes through ParticlePool.reset, which calls the particle's own reset.
		pool.reset(pParticle);
	}
	
	private static class ParticlePool extends ObjectPool<Particle> {

		public ParticlePool(int initialSize, int growSize) {
			super(initialSize, growSize);
		}

		protected Particle create() {
			return new Particle(0, 0, 0, 0, null);
		}

		public synchronized void reset(Particle pParticle) {
			pParticle.reset();
		}
		
	}
}
