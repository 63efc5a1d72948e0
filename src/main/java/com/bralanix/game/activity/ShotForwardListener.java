/*
 * Passes each wave event to the WaveManager singleton with the same bullet id, position, deltas,
 * target type and full-screen flag, so WaveManager creates the wave.
 */
package com.bralanix.game.activity;

import com.bralanix.game.bonus.WaveListener;
import com.bralanix.game.bonus.WaveManager;

class ShotForwardListener implements WaveListener {

	final GameActivity activity;

	ShotForwardListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onWave(int bulletId, float x, float y, int deltaX,
			int deltaY, int targetType, boolean fullScreenBomb) {
		WaveManager.getInstance().addWave(bulletId, x, y, deltaX,
				deltaY, targetType, fullScreenBomb);
	}
}
