/*
 * When the result panel is dismissed, reloads the activity's multiplier from GameSettings, so
 * later shot costs in FireTouchHandler use the new value.
 */
package com.bralanix.game.activity;

import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.bonus.ResultPanel;

class MultiplierRefreshListener implements ResultPanel.DismissCallback {

	final GameActivity activity;

	MultiplierRefreshListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.multiplier = GameSettings.getInstance()
				.getMultiple(activity);
	}

}
