/*
 * Drives StartActivity's loading display. Message 1 adds 10 to the bar value while it is at most
 * 99; message 2 sets the bar to 100 and enters the game.
 */
package com.bralanix.game.activity;

import android.os.Handler;
import android.os.Message;

class StartHandler extends Handler {

	final StartActivity activity;

	StartHandler(StartActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The check happens before the add, so a value starting at 0 climbs 10, 20, and so on
			// to 100, then stays there.
			if (activity.loadProgressValue <= 99) {
				activity.loadProgressValue += 10;
				activity.loadProgress.setProgress(activity.loadProgressValue);
			}
			break;
        case 2:
            activity.loadProgress.setProgress(100);
            activity.enterGame();
            break;
		default:
			break;
		}
	}

}
