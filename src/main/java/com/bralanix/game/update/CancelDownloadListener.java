package com.bralanix.game.update;

import android.content.DialogInterface;

 /**
  * Stops the current download and clears the global reference to it.
  */
 class CancelDownloadListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		// Throws if no download was recorded.
		App.updater.cancel();
		App.updater = null;
	}
}
