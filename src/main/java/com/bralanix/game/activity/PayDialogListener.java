/*
 * Credits gold for a pay dialog key when checked is true, by loading the total, adding the amount
 * and saving it. "fanhui" clears both dialog flags, resumes play and refreshes the coin display.
 */
package com.bralanix.game.activity;

import com.bralanix.game.dialog.Dialogs;

class PayDialogListener implements Dialogs.DialogCallback {

	final GameActivity activity;

	PayDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(String actionKey, boolean checked) {
		if (actionKey.equals("fanhui")) {
			activity.payDialogOpen = false;
			activity.dialogOpen = false;
			activity.resumeGame();
			// Reading gold back here puts credits from any earlier purchase keys on screen,
			// because the purchase branches only save gold.
			activity.coinCounter.setValue(activity.gameData.loadGold(activity));
		} else if (actionKey.equals("009")) {
			// An unchecked result leaves gold unchanged, and no purchase branch touches the dialog
			// flags or the counter.
			if (checked) {
				// Key "009" is worth 30 gold.
				int goldToAdd = 30;
				int coin = activity.gameData.loadGold(activity);
				coin += goldToAdd;
				activity.gameData.setGold(activity, coin);
			}
		} else if (actionKey.equals("003")) {
			if (checked) {
				int goldToAdd = 100;
				int coin = activity.gameData.loadGold(activity);
				// This key adds 150 in all; for example, 40 stored becomes 190.
				coin += (goldToAdd + 50);
				activity.gameData.setGold(activity, coin);
			}
		} else if (actionKey.equals("004")) {
			if (checked) {
				int goldToAdd = 200;
				int coin = activity.gameData.loadGold(activity);
				// This key adds 300 in all, 200 plus 100; for example, 0 becomes 300.
				coin += (goldToAdd + 100);
				activity.gameData.setGold(activity, coin);
			}
		} else if (actionKey.equals("005")) {
			if (checked) {
				// From "005" through "021", each key adds exactly goldToAdd with no extra.
				int goldToAdd = 400;
				int coin = activity.gameData.loadGold(activity);
				coin += (goldToAdd);
				activity.gameData.setGold(activity, coin);
			}
		} else if (actionKey.equals("006")) {
			if (checked) {
				int goldToAdd = 500;
				int coin = activity.gameData.loadGold(activity);
				coin += (goldToAdd);
				activity.gameData.setGold(activity, coin);
			}
		} else if (actionKey.equals("012")) {
			if (checked) {
				int goldToAdd = 900;
				int coin = activity.gameData.loadGold(activity);
				coin += (goldToAdd);
				activity.gameData.setGold(activity, coin);
			}
		} else if (actionKey.equals("007")) {
			if (checked) {
				int goldToAdd = 1450;
				int coin = activity.gameData.loadGold(activity);
				coin += (goldToAdd);
				activity.gameData.setGold(activity, coin);
			}
		} else if (actionKey.equals("008")) {
			if (checked) {
				int goldToAdd = 1750;
				int coin = activity.gameData.loadGold(activity);
				coin += (goldToAdd);
				activity.gameData.setGold(activity, coin);
			}
		} else if (actionKey.equals("021")) {
			if (checked) {
				int goldToAdd = 3000;
				int coin = activity.gameData.loadGold(activity);
				coin += (goldToAdd);
				activity.gameData.setGold(activity, coin);
			}
		}
	}

}
