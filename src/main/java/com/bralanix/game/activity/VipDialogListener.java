/*
 * After a shot failed for lack of gold (paid set by FireTouchHandler), "fanhui" clears only
 * vipDialogOpen and opens the pay dialog instead of resuming, so dialogOpen stays true. A checked
 * "001" adds UserData.expCap gold, marks the user VIP, shows the VIP icon, refreshes the coins and
 * hides the VIP button; unchecked only closes.
 */
package com.bralanix.game.activity;

import com.bralanix.game.dialog.Dialogs;
import com.bralanix.game.userdata.UserData;

class VipDialogListener implements Dialogs.DialogCallback {

	final GameActivity activity;

	VipDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(String actionKey, boolean checked) {
		if (actionKey.equals("fanhui")) {
			if (activity.paid) {
				activity.vipDialogOpen = false;
				activity.showPayDialog();
			} else {
				activity.dialogOpen = false;
				activity.vipDialogOpen = false;
				activity.resumeGame();
			}
		} else if (actionKey.equals("001")) {
			if (checked) {
				activity.dialogOpen = false;
				activity.vipDialogOpen = false;
				activity.resumeGame();
				activity.gameData.setGold(activity, activity.gameData
						.loadGold(activity) + UserData.expCap);
				activity.gameData.setVip(activity, true);
				// The icon's visibility is read back from the stored VIP state rather than set to
				// true directly.
				activity.vipIcon.setVisible(activity.gameData.isVip(activity));
				activity.coinCounter.setValue(activity.gameData.loadGold(activity));

				activity.vipButton.setVisible(false);
			} else {
				activity.dialogOpen = false;
				activity.vipDialogOpen = false;
				activity.resumeGame();
			}
		}
	}

}
