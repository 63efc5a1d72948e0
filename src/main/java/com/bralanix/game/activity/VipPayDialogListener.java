/*
 * "fanhui" routing matches VipDialogListener's but uses vipPayDialogOpen. A checked "002" adds 500
 * gold and sets youhui, after which GameMessageHandler's codes 4 and 10 no longer open this dialog
 * for a VIP user.
 */
package com.bralanix.game.activity;

import com.bralanix.game.dialog.Dialogs;

class VipPayDialogListener implements Dialogs.DialogCallback {

	final GameActivity activity;

	VipPayDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(String actionKey, boolean checked) {
		if (actionKey.equals("fanhui")) {
			if (activity.paid) {
				activity.vipPayDialogOpen = false;
				activity.showPayDialog();
			} else {
				activity.dialogOpen = false;
				activity.vipPayDialogOpen = false;
				activity.resumeGame();
			}
		} else if (actionKey.equals("002")) {
			if (checked) {
				activity.dialogOpen = false;
				activity.vipPayDialogOpen = false;
				activity.resumeGame();
				activity.gameData.setGold(activity, activity.gameData
						.loadGold(activity) + 500);
				activity.gameData.setYouhui(activity, true);
				// Reading gold back after setGold shows the stored total; for example, 120 becomes
				// 620.
				activity.coinCounter.setValue(activity.gameData
						.loadGold(activity));
			} else {
				activity.dialogOpen = false;
				activity.vipPayDialogOpen = false;
				activity.resumeGame();
			}
		}
	}

}
