/*
 * Handles the shared, chaozhi and haohua reward keys in one callback. Each checked key sets its
 * stored flag, adds gold, reloads the coin counter, hides the matching button and resumes play.
 * Each unchecked key only closes and resumes, and "fanhui" closes, resumes and refreshes the
 * counter.
 */
package com.bralanix.game.activity;

import com.bralanix.game.dialog.Dialogs;
import com.bralanix.game.userdata.UserData;

class SharedDialogListener implements Dialogs.DialogCallback {

	final GameActivity activity;

	SharedDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(String actionKey, boolean checked) {
		if (actionKey.equals("fanhui")) {
			activity.dialogOpen = false;
			activity.resumeGame();
			activity.coinCounter.setValue(activity.gameData
					.loadGold(activity));
		} else if (actionKey.equals("shared_sure")) {
			// "shared_sure" and "011" give the same reward of UserData.expStep gold with
			// setNewUser(true). They differ only in whether resumeGame runs before or after the
			// update.
			if (checked) {
				activity.dialogOpen = false;
				activity.resumeGame();
				activity.gameData.setNewUser(activity, true);

				activity.gameData.setGold(activity,
						activity.gameData.loadGold(activity)
								+ UserData.expStep);
				// Reloading after setGold shows the stored total, which is the previous gold plus
				// expStep.
				activity.coinCounter.setValue(activity.gameData
						.loadGold(activity));

				activity.sharedButton.setVisible(false);
			} else {
				activity.dialogOpen = false;
				activity.resumeGame();
			}
		} else if (actionKey.equals("011")) {
			if (checked) {
				activity.dialogOpen = false;
				activity.gameData.setNewUser(activity, true);

				activity.gameData.setGold(activity,
						activity.gameData.loadGold(activity)
								+ UserData.expStep);
				activity.coinCounter.setValue(activity.gameData
						.loadGold(activity));

				activity.sharedButton.setVisible(false);
				activity.resumeGame();
			} else {
				activity.dialogOpen = false;
				activity.resumeGame();
			}
		} else if (actionKey.equals("010")) {
			// Key "010" gives 2000 gold with the chaozhi flag and key "031" gives 1000 gold with
			// the haohua flag, as ChaozhiDialogListener and HaohuaDialogListener do.
			if (checked) {
				activity.dialogOpen = false;
				activity.gameData.setChaozhi(activity, true);
				activity.gameData.setGold(activity,
						activity.gameData.loadGold(activity) + 2000);
				activity.coinCounter.setValue(activity.gameData
						.loadGold(activity));

				activity.chaozhiButton.setVisible(false);
				activity.resumeGame();
			} else {
				activity.dialogOpen = false;
				activity.resumeGame();
			}
		} else if (actionKey.equals("031")) {
			if (checked) {
				activity.dialogOpen = false;
				activity.gameData.setHaohua(activity, true);
				activity.gameData.setGold(activity,
						activity.gameData.loadGold(activity) + 1000);
				activity.coinCounter.setValue(activity.gameData
						.loadGold(activity));
				activity.haohuaButton.setVisible(false);
				activity.resumeGame();
			} else {
				activity.dialogOpen = false;
				activity.resumeGame();
			}
		}
	}

}
