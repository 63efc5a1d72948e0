/*
 * Handles only "fanhui", which clears dialogOpen and upgradeGiftDialogOpen and resumes; any other
 * key is ignored.
 */
package com.bralanix.game.activity;

import com.bralanix.game.dialog.Dialogs;

class UpgradeGiftDialogListener implements Dialogs.DialogCallback {

	final GameActivity activity;

	UpgradeGiftDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(String actionKey, boolean checked) {
		if (actionKey.equals("fanhui")) {
			activity.dialogOpen = false;
			activity.upgradeGiftDialogOpen = false;
			activity.resumeGame();
		}
	}

}
