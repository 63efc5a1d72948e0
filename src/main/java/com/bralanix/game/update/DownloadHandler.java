/*
 * Turns ApkDownloader's message codes into actions on the handler's thread: 1 refreshes progress,
 * 2 shows the install notification, and 7 saves new-version settings. Codes 2, 3, 4, 5, 8 and 9
 * clear App.updater. Codes 3, 4, 5, 8 and 9 also cancel the downloader and remove its
 * notification, and all of those except 9 show a toast.
 */
package com.bralanix.game.update;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.activity.R;

 class DownloadHandler extends Handler {
	final ApkDownloader owner;

	DownloadHandler(ApkDownloader owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			owner.updateNotification();
			break;
		case 2:
			App.updater = null;
			Log.d(ApkDownloader.tag, "msg:downOK");
			// Reads the owner's fields directly, so the notification objects made on the first
			// progress message are reused for the install prompt.
			owner.notificationHelper.showInstallNotification(owner.apkFile, owner.notification, owner.builder, owner.context, owner.mNotificationManager,
					owner.notificationId);
			break;
		case 3:
			App.updater = null;
			owner.cancel();
			if(owner.mNotificationManager!=null){
				owner.mNotificationManager.cancel(owner.notificationId);
			}
			owner.showToast(owner.context.getResources().getString(R.string.net_error));
			break;
		case 4:
			App.updater = null;
			owner.cancel();
			if(owner.mNotificationManager!=null){
				owner.mNotificationManager.cancel(owner.notificationId);
			}
			owner.showToast(owner.context.getResources().getString(R.string.sd_not_enough));
			break;
		case 5:
			App.updater = null;
			owner.cancel();
			if(owner.mNotificationManager!=null){
				owner.mNotificationManager.cancel(owner.notificationId);
			}
			owner.showToast(owner.context.getResources().getString(R.string.no_sd));
			break;
		case 7:// 记录新版本信息
			GameSettings.getInstance().saveBoolean(owner.context, "has_new_ver", true);
			if(ApkDownloader.newVersionUrl!=null){
				GameSettings.getInstance().saveString(owner.context, "new_ver_url", ApkDownloader.newVersionUrl);
			}
			// -1 marks a failed lookup, so the old version code is saved only when it is known.
			int oldVer = App.getInstance().getVersionCode();
			if(oldVer!=-1){
				GameSettings.getInstance().saveInt(owner.context, "old_version_code", oldVer);
			}
			break;
		case 8:
			App.updater = null;
			owner.cancel();
			if (owner.mNotificationManager != null) {
				owner.mNotificationManager.cancel(owner.notificationId);
			}
			owner.showToast(owner.context.getResources().getString(R.string.time_out));
			break;
			
		case 9:
			// Follows a cancel, so no toast is shown.
			App.updater = null;
			owner.cancel();
			if (owner.mNotificationManager != null) {
				owner.mNotificationManager.cancel(owner.notificationId);
			}
			break;
		}
	}

}
