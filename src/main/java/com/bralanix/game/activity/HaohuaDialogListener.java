/*
 * Handles the haohua dialog's result. "fanhui" closes the dialog, resumes play and refreshes the
 * coin display. "031", when checked, records the haohua flag, adds 1000 gold, hides the haohua
 * button and resumes; unchecked, it only closes and resumes.
 */
package com.bralanix.game.activity;

import com.bralanix.game.dialog.Dialogs;

class HaohuaDialogListener implements Dialogs.DialogCallback {

	final GameActivity activity;

	HaohuaDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(String actionKey, boolean checked) {
		if (actionKey.equals("fanhui")) {
			activity.dialogOpen = false;
			activity.resumeGame();
			activity.coinCounter.setValue(activity.gameData
							.loadGold(activity));
		} else if (actionKey.equals("031")) {
			if (checked) {
				activity.dialogOpen = false;
				activity.gameData.setHaohua(activity, true);
				activity.gameData.setGold(activity,
						activity.gameData.loadGold(activity)
								+ 1000);
				// Reading the total back after setGold shows the stored value; for example, 300
				// becomes 1300.
				activity.coinCounter
						.setValue(activity.gameData.loadGold(activity));

				activity.haohuaButton.setVisible(false);
				activity.resumeGame();
			} else {
				activity.dialogOpen = false;
				activity.resumeGame();
			}
		}
	}

}
