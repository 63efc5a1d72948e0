/*
 * Runs only when the nirvana button exists and its progress is at least 100. It then sets
 * pendingPlane, increments the stored nirvana count and passes -1 to updateNirvanaProgress.
 */
package com.bralanix.game.activity;

import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.bonus.ResultPanel;
import com.bralanix.game.sprite.Button2;

class NirvanaClickListener implements Button2.ClickListener {

	final GameActivity activity;

	NirvanaClickListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(Button2 button2, float x, float y) {
		if ((activity.nirvanaButton != null)
				&& activity.nirvanaButton.getProgress() >= 100) {
			activity.pendingPlane = true;
			GameSettings.getInstance()
					.increaseNirvanaCount(activity);
			// The count is read back after the increment, so the value 1 means this is the first
			// nirvana use; only then are the result panel refreshed with 5 and the multiplier
			// reloaded.
			boolean isFirstNirvana = (1 == GameSettings.getInstance()
					.loadInt(activity,
							"click_nirvana_count", 0));
			if (isFirstNirvana) {
				ResultPanel.getInstance().refreshWithCount(
						activity, 5);
				activity.multiplier = GameSettings.getInstance()
						.getMultiple(activity);
			}
			GameSettings.getInstance()
					.updateNirvanaProgress(activity, -1,
							activity.nirvanaButton);
		}

	}

}
