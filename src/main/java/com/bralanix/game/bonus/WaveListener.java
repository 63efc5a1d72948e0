/*
 * Callback that receives one wave's fields, the same set WaveEntry stores.
 */
package com.bralanix.game.bonus;

public interface WaveListener {
	void onWave(int type, float x, float y,int count,int interval,int group,boolean ready);
}
