/*
 * Plays sound 1 when a slot reveal opens, provided sound is enabled in the settings; onComplete
 * takes no action.
 */
package com.bralanix.game.activity;

import com.bralanix.game.bonus.SlotRevealer;

class NirvanaSoundListener implements SlotRevealer.SlotListener {

	final GameActivity activity;

	NirvanaSoundListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onOpen() {
		if (activity.settings.loadSoundEnabled(activity)) {
			activity.musicPlayer.playSound(1);
		}

	}

}
