/*
 * Handles settings dialog keys. "fanhui" clears the menu, pause and dialog flags and resumes.
 * "back_homePage" and "exit_game" both resume, stop music, reset the combo tracker and release the
 * director; the first then finishes this activity and removes it from App's list, while the second
 * exits the whole app.
 */
package com.bralanix.game.activity;

import com.bralanix.game.bonus.ComboTracker;
import com.bralanix.game.dialog.Dialogs;
import com.bralanix.game.update.App;

class SettingDialogListener implements Dialogs.DialogCallback {

	final GameActivity activity;

	SettingDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(String actionKey, boolean checked) {
		if (actionKey.equals("fanhui")) {
			activity.menuOpen = false;
			activity.paused = false;
			activity.dialogOpen = false;
			activity.resumeGame();
		} else if (actionKey.equals("back_homePage")) {
			activity.resumeGame();
			activity.musicPlayer.stopMusic();
			ComboTracker.getInstance().reset();
			activity.getDirector().release();
			activity.finish();
			App.getInstance().removeActivity(activity);
		} else if (actionKey.equals("exit_game")) {
			activity.resumeGame();
			activity.musicPlayer.stopMusic();
			ComboTracker.getInstance().reset();
			activity.getDirector().release();
			App.getInstance().exitApp();
		}
	}

}
