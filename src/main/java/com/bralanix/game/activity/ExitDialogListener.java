package com.bralanix.game.activity;

import com.bralanix.game.dialog.Dialogs;

class ExitDialogListener implements Dialogs.DialogCallback {

	final GameActivity activity;

	ExitDialogListener(GameActivity activity) {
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
