/*
 * Button listener that only dismisses the dialog, leaving the current download and App.updater as
 * they are.
 */
package com.bralanix.game.update;

import android.content.DialogInterface;

 class KeepDialogListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
