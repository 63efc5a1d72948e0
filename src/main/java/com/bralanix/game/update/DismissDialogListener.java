/*
 * Button listener that closes its dialog when tapped, ignoring a null dialog.
 */
package com.bralanix.game.update;

import android.content.DialogInterface;

 class DismissDialogListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
