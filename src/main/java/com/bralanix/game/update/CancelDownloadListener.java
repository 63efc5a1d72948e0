package com.bralanix.game.update;

import android.content.DialogInterface;

 /**
  * Stops the current download and clears the global reference to it.
  */
 class CancelDownloadListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		// The download may have ended, and cleared the reference, while the dialog was open.
		if (App.updater != null) App.updater.cancel();
		App.updater = null;
	}
}
