/*
 * Positive-button listener for the update dialog. It starts a new ApkDownloader with silent set to
 * true and stores it in App.updater so it can be cancelled.
 */
package com.bralanix.game.update;

import android.content.Context;
import android.content.DialogInterface;

 class StartDownloadListener implements DialogInterface.OnClickListener {
	
	private final Context context;

	StartDownloadListener(Context context) {
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		ApkDownloader updater = new ApkDownloader(context, true);
		updater.start();
		App.updater = updater;
	}
}
