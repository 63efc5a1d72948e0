/*
 * When the unlock character from UnlockDialogListener calls onDone, shows the activity's level-up
 * offer for level 6.
 */
package com.bralanix.game.activity;

import com.bralanix.game.bonus.Callback;

class UnlockCallback implements Callback {

	final UnlockDialogListener unlockDialog;

	UnlockCallback(UnlockDialogListener unlockDialog) {
		this.unlockDialog = unlockDialog;
	}

	@Override
	public void onDone() {
		unlockDialog.activity.showLevelUpOffer(6);
	}
}
