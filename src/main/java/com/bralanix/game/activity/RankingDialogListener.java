/*
 * "fanhui" clears both ranking flags and resumes play. "set_world_ranking_visible" has
 * GameSettings update the ranking view and leaves the dialog open.
 */
package com.bralanix.game.activity;

import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.dialog.Dialogs;

class RankingDialogListener implements Dialogs.DialogCallback {

	final GameActivity activity;

	RankingDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(String actionKey, boolean checked) {
		if (actionKey.equals("fanhui")) {
			activity.rankingDialogOpen = false;
			activity.dialogOpen = false;
			activity.resumeGame();
		} else if (actionKey.equals("set_world_ranking_visible")) {
			GameSettings.getInstance().updateRankingVisibility(activity,
					activity.rankingView);
		}
	}

}
