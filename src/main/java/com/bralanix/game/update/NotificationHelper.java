/*
 * Builds and updates the download and install notifications. A NotificationCompat.Builder is used
 * when isNewApi reports an API level above 10, and a raw Notification otherwise. Callers pass in
 * whichever of the two they hold, with the other null. Both paths show the notification_download
 * layout with percentage text and an icon. showDownloadProgress only fills in the objects and
 * leaves posting to the caller, while updateProgress and showInstallNotification post through the
 * given manager.
 */
package com.bralanix.game.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.bralanix.game.activity.R;

import java.io.File;

public class NotificationHelper {
	private final static String tag = NotificationHelper.class.getName();

	@SuppressLint("NewApi")
	public void showDownloadProgress(int index, Context context, Notification notification, NotificationCompat.Builder builder, int progress) {
		Intent intent = new Intent();
		// Uses the index as intent data, so intents for different notification ids differ.
		intent.setData(Uri.parse(Integer.toString(index)));
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		if (builder != null) {
			// The newer path uses R resources directly; the older one looks up the same names with
			// getIdentifier.
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_download);
			rv.setTextViewText(R.id.notifi_percent, context.getResources().getString(R.string.show_downing) + progress + "%");
			rv.setOnClickPendingIntent(R.id.notifi_view_icon, contentIntent);
			rv.setImageViewResource(R.id.notifi_view_icon, R.drawable.ic_launcher);
			// Maximum 100, so progress is read as a percentage from 0 to 100.
			rv.setProgressBar(R.id.notifi_progress, 100, progress, false);
			builder.setContent(rv).setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true).setAutoCancel(false)
					.setTicker(context.getResources().getString(R.string.app_name) + context.getResources().getString(R.string.is_downing));
		} else if (notification != null) {
			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = context.getResources().getString(R.string.is_downing);
			// FLAG_NO_CLEAR keeps the notification from being cleared by the user while
			// downloading.
			notification.flags = Notification.FLAG_NO_CLEAR;
			notification.contentView = new RemoteViews(context.getPackageName(), context.getResources().getIdentifier("notification_download", "layout", context.getPackageName()));
			notification.contentView.setTextViewText(getResourceId("notifi_percent", context), context.getResources().getString(R.string.show_downing) + progress + "%");
			notification.contentView.setImageViewResource(getResourceId("notifi_view_icon", context), R.drawable.ic_launcher);

			notification.contentIntent = contentIntent;
		}
	}

	public void updateProgress(Context context, int index, Notification notification, NotificationCompat.Builder builder, NotificationManager manager, int progress) {
		// On the builder path, a fresh Notification is built from the builder and its content view
		// edited. Posting under the same index replaces the one shown.
		if (notification == null && builder != null) {
			notification = builder.getNotification();
		}
		notification.contentView.setTextViewText(getResourceId("notifi_percent", context), context.getResources().getString(R.string.app_name)
				+ context.getResources().getString(R.string.updating) + progress + "%");
		notification.contentView.setProgressBar(getResourceId("notifi_progress", context), 100, progress, false);
		manager.notify(index, notification);
	}

	public Boolean isNewApi() {
		// 获取系统版本号
		String apiVersion = Build.VERSION.SDK;
		// SDK is the API level as a string; for example, "16" gives true and "10" gives false.
		if (Integer.parseInt(apiVersion) > 10)// 2.3(10)
			return true;
		else
			return false;
	}

	public void showInstallNotification(File apkFile, Notification notification, NotificationCompat.Builder builder, Context context, NotificationManager manager, int index) {
		// If the file is missing, nothing is posted and the earlier notification stays as it was.
		if (apkFile != null && apkFile.exists()) {
			Log.d(tag, "set Notification click install...");
			Uri uri = Uri.fromFile(apkFile);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, installIntent, 0);
			if (builder != null) {
				// setContent(null) drops the progress layout so the standard title and text show;
				// auto-cancel removes the notification once tapped.
				builder.setContent(null).setContentTitle(context.getResources().getString(R.string.app_name) + context.getResources().getString(R.string.down_complete))
						.setContentText(context.getResources().getString(R.string.click_install)).setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true).setAutoCancel(true)
						.setTicker(context.getResources().getString(R.string.app_name) + context.getResources().getString(R.string.down_ok)).setContentIntent(contentIntent);
				manager.notify(index, builder.getNotification());
			} else if (notification != null) {
				// Added to the existing flags, so FLAG_NO_CLEAR from the download stage stays set.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.setLatestEventInfo(context, "", context.getResources().getString(R.string.app_name) + context.getResources().getString(R.string.down_ok),
						contentIntent);
				manager.notify(index, notification);
			}
		}
	}

	/**
	 * Returns 0 if no id with that name exists in this package.
	 */
	private int getResourceId(String name, Context context) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
