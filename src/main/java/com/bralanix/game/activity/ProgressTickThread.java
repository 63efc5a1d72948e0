/*
 * Posts message 1 to StartHandler every 30 ms to advance the progress bar. It keeps looping while
 * gameData is null or dataLoaded is false, then posts message 2 so that the game opens.
 */
package com.bralanix.game.activity;

class ProgressTickThread extends Thread {

	final StartActivity activity;

	ProgressTickThread(StartActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		// Because this is a do-while loop, at least one tick is posted even if loading has already
		// finished.
		do {
			try {
				sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activity.handler.sendEmptyMessage(1);
		} while (activity.gameData == null || !activity.dataLoaded);
		activity.handler.sendEmptyMessage(2);
	}

}
