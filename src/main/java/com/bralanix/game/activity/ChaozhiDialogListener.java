/*
 * Handles the chaozhi dialog's result. The "fanhui" key closes the dialog, resumes play and
 * refreshes the coin display. The "010" key, when checked, records the chaozhi flag, adds 2000
 * gold, hides the chaozhi button and resumes play; unchecked, it only closes and resumes.
 */
package com.bralanix.game.activity;

import com.bralanix.game.dialog.Dialogs;

class ChaozhiDialogListener implements Dialogs.DialogCallback {

	final GameActivity activity;

	ChaozhiDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(String actionKey, boolean checked) {
		if (actionKey.equals("fanhui")) {
			activity.dialogOpen = false;
			activity.resumeGame();
			activity.coinCounter.setValue(activity.gameData
							.loadGold(activity));
		} else if (actionKey.equals("010")) {
			if (checked) {
				activity.dialogOpen = false;
				activity.gameData.setChaozhi(activity, true);
				activity.gameData.setGold(activity,
						activity.gameData.loadGold(activity)
								+ 2000);
				// The counter is read back from storage after setGold, so it shows the stored
				// total; for example, 150 stored becomes 2150.
				activity.coinCounter
						.setValue(activity.gameData.loadGold(activity));

				activity.chaozhiButton.setVisible(false);
				activity.resumeGame();
			} else {
				activity.dialogOpen = false;
				activity.resumeGame();
			}
		}
	}

}
