package com.bralanix.game.sprite;

import com.bralanix.game.graphics.Texture;
import com.bralanix.game.util.pool.ObjectPool;

public class Hazard extends Sprite {
	/**
	 * Shared pool of reusable hazards; obtain() hands one out pre-rotated and moving, recycle()
	 * returns it.
	 */
	private static HazardPool pool = new HazardPool(4, 2);
	
	int fadeStep = 50;
	int interval = 3;
	int tick = 1;
	
	static class HazardPool extends ObjectPool<Hazard> {

		public HazardPool(int initialSize, int growSize) {
			super(initialSize, growSize);
		}

		protected void reset(Hazard hazard) {
			hazard.reset();
		}

		protected Hazard create() {
			return new Hazard(0, 0, 0, 0, null);
		}

	}
	
	public Hazard(float pX, float pY, float pW, float pH, Texture pRegion) {
		super(pX, pY, pW, pH, pRegion);
	}
	
	@Override
	public void reset() {
		super.reset();
		tick = 1;
	}
	
	public static void recycle(Hazard hazard) {
		pool.free(hazard);
	}
	
	@Override
	public void update(float pSecondsElapsed) {
		super.update(pSecondsElapsed);
		
		int alpha = getAlpha();

		if (alpha > 0) {
			// The alpha fades only on ticks that are multiples of interval; with interval 3 that is
			// ticks 3, 6, 9. The tick != 0 check keeps tick 0 from counting as a step.
			if (tick != 0 && (tick % interval == 0)) {
				alpha -= fadeStep;
	
				if (alpha <= 0) {
					setAlpha(0);
					setVisible(false);
					
					// The parent must be a ParticleEmitter; the cast fails for any other parent.
					// It is read before detach, which clears the parent.
					ParticleEmitter e = (ParticleEmitter) getParent();
					detach();
					e.trails.remove(this);
					Hazard.recycle(this);
					return;
				} else {
					setAlpha(alpha);
				}
			}
			
			// The tick counter stops advancing once alpha reaches zero.
			tick += 1;
		}
	}
	
	public static Hazard obtain() {
		Hazard h = pool.obtain();
		h.setRotation(270);
		h.setSpeed(-4);
		
		return h;
	}
}
