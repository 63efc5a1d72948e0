/*
 * Handles the unlock dialog. A checked "013" stores jiesuo 2, switches to level 6 and saves it,
 * spawns an unlock character at the screen centre whose completion runs UnlockCallback, and sets
 * and loads battery 6 before resuming. Unchecked stores jiesuo 1 and resumes, and "fanhui" closes
 * the dialog and refreshes the coin display.
 */
package com.bralanix.game.activity;

import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.bonus.UnlockCharManager;
import com.bralanix.game.dialog.Dialogs;
import com.bralanix.game.util.Screen;

class UnlockDialogListener implements Dialogs.DialogCallback {

	final GameActivity activity;

	UnlockDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(String actionKey, boolean checked) {
		if (actionKey.equals("fanhui")) {
			activity.dialogOpen = false;
			activity.resumeGame();
			activity.coinCounter.setValue(activity.gameData
							.loadGold(activity));
		} else if (actionKey.equals("013")) {
			if (checked) {
				activity.dialogOpen = false;
				System.out.println("crazy jiesuo 1");
				GameSettings.getInstance().saveInt(activity,
						"jiesuo", 2);
				// The static unlockLevel is kept equal to the "jiesuo" value just saved, 2 here
				// and 1 in the unchecked branch.
				GameActivity.unlockLevel = 2;
				activity.onLevelChanged(6);
				GameSettings.getInstance().saveUserLevel(activity,
						6);

				activity.levelBar.setValue(6);
				// The unlock character is centred at half the screen width and height, and joins
				// the director's input group.
				UnlockCharManager.getInstance().createUnlockChar(
						activity, activity.getDirector().getInputGroup(),
						activity.getTextureCache(),
						Screen.width / 2,
						Screen.height / 2, 6,
						new UnlockCallback(this));

				activity.gameData.setBatteryId(activity, 6);
				activity.loadLevel(6);
				activity.resumeGame();

			} else {
				System.out.println("crazy jiesuo 0");
				GameSettings.getInstance().saveInt(activity,
						"jiesuo", 1);
				GameActivity.unlockLevel = 1;
				activity.dialogOpen = false;
				activity.resumeGame();
			}
		}
	}

}
