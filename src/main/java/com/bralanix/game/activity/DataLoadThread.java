/*
 * Loads user data and sounds on a worker thread. dataLoaded is set last, and ProgressTickThread
 * polls it together with gameData to decide when loading has finished.
 */
package com.bralanix.game.activity;

import com.bralanix.game.userdata.UserData;

class DataLoadThread extends Thread {

	final StartActivity activity;

	DataLoadThread(StartActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
        activity.gameData = UserData.getInstance(activity);
        activity.soundManager.loadSounds();
        activity.dataLoaded = true;
	}

}
