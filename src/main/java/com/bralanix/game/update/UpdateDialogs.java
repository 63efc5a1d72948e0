/*
 * Static helpers that show the update, quit and install-success dialogs. Confirming the update
 * dialog starts a download through StartDownloadListener. Confirming the quit dialog cancels the
 * current one through CancelDownloadListener. The other buttons of both only dismiss, and the
 * success dialog's single button has no listener, so it just closes.
 */
package com.bralanix.game.update;

import android.app.AlertDialog;
import android.content.Context;

import com.bralanix.game.activity.R;

public class UpdateDialogs {
	
	public static void showUpdateDialog(final Context context) {
		new AlertDialog.Builder(context)
					.setTitle(R.string.find_new)
					.setMessage(R.string.is_update)
					.setPositiveButton(R.string.sure,
							new StartDownloadListener(context))
					.setNegativeButton(R.string.no, new DismissDialogListener())
					.show();
	}

	/**
	 * Confirming cancels the running download, if it has not ended meanwhile.
	 */
	public static void showQuitDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.quit_title)
				.setMessage(R.string.quit_text)
				.setPositiveButton(R.string.sure, new CancelDownloadListener())
				.setNegativeButton(R.string.no, new KeepDialogListener())
				.show();
	}
	
	public static void showInstallSuccessDialog(final Context context) {
		new AlertDialog.Builder(context)
			.setTitle(R.string.prompt)
			.setMessage(R.string.congratulation_install_new)
			.setPositiveButton(R.string.be_sure, null)
			.show();
	}

}
