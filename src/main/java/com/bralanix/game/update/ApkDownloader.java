/*
 * Downloads an update APK on a background thread and reports each stage to a DownloadHandler as
 * integer message codes. The handler turns these into notifications, toasts and saved settings on
 * the thread that created this object. The thread reads the URL from newVersionUrl or from saved
 * settings, checks external storage and free space, then streams the body into a file named after
 * the package while posting progress. The thread reference is static: start launches a download
 * only when none is running, and cancel stops one by clearing its running flag.
 */
package com.bralanix.game.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.bralanix.game.bonus.GameSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Random;

public class ApkDownloader {
	static final String tag = ApkDownloader.class.getName();

	/**
	 * When null, the thread falls back to the saved "new_ver_url" setting.
	 */
	static String newVersionUrl;

	NotificationHelper notificationHelper;
	final Context context;
	NotificationManager mNotificationManager;
	Notification notification;
	NotificationCompat.Builder builder;
	int notificationId;
	private boolean silent;
	File apkFile = null;

	// Shared by all instances so a running download is seen across dialogs.
	private static DownloadThread downloadThread = null;

	private int progress;

	/**
	 * Bound to the looper of the thread that constructs this object, so messages are handled
	 * there.
	 */
	final Handler handler = new DownloadHandler(this);

	private class DownloadThread extends Thread {
		/**
		 * Boxed so that null means the thread has not started yet; isRunning treats null as false.
		 */
		private Boolean running;
		private URL url = null;

		DownloadThread() {
		}

		public void stopRunning() {
			running = false;
		}

		public boolean isRunning() {
			return running != null && running;
		}

		@Override
		public void run() {
			running = true;
			String address = newVersionUrl != null ? newVersionUrl : GameSettings.getInstance().loadString(context, "new_ver_url", null);
			try {
				url = new URL(address);
				// Code 7 is posted before any network access, so new-version settings are recorded
				// even if the download later fails.
				handler.sendEmptyMessage(7);
				File dir = App.getInstance().getSdCardDir();
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					// Code 5 ends the run before any connection is opened.
					handler.sendEmptyMessage(5);
					return;
				}
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				// getContentLength returns -1 when the server sends no length. The space check
				// then passes and the percentage stays 0.
				int total = conn.getContentLength();
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode());
				}
				if (total > dir.getUsableSpace()) {
					conn.disconnect();
					// Code 4 means the announced size exceeds free space in the storage directory.
					handler.sendEmptyMessage(4);
					return;
				}
				apkFile = new File(dir, context.getPackageName() + ".apk");
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(apkFile);
				byte[] buf = new byte[8192];
				long done = 0;
				progress = 0;
				// Posts an initial 0% so the notification exists before data arrives.
				handler.sendEmptyMessage(1);
				int n;
				// isRunning is checked before each read, so cancel stops the copy at the next
				// buffer.
				while (isRunning() && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Computed in long arithmetic as a whole percent and posted only on change.
					// For example, 1,250,000 of 5,000,000 bytes gives 25.
					int now = total > 0 ? (int) (done * 100 / total) : 0;
					if (now != progress) {
						progress = now;
						handler.sendEmptyMessage(1);
					}
				}
				out.close();
				in.close();
				conn.disconnect();
				// A stop by cancel ends with code 9 instead of marking success.
				if (!isRunning()) {
					handler.sendEmptyMessage(9);
					return;
				}
				// Success is saved before code 2, so the flag is already set when the install
				// notification appears.
				GameSettings.getInstance().saveBoolean(context, "down_new_ok", true);
				handler.sendEmptyMessage(2);
			} catch (SocketTimeoutException e) {
				Log.e(tag, "download timed out", e);
				handler.sendEmptyMessage(8);
			} catch (IOException e) {
				Log.e(tag, "download failed", e);
				handler.sendEmptyMessage(3);
			} finally {
				// Clears the flag in every outcome so start can launch a new thread afterwards.
				running = false;
			}
		}
	}

	public ApkDownloader(Context context, boolean silent) {
		this.context = context;
		this.silent = silent;
	}

	public void start() {
		// A second start during a running download does nothing.
		if (downloadThread == null || !downloadThread.isRunning()) {
			downloadThread = new DownloadThread();
			downloadThread.start();
		}
	}

	/**
	 * Clears the shared thread reference but removes only this instance's notification.
	 */
	public void cancel() {
		if (downloadThread != null) {
			downloadThread.stopRunning();
			downloadThread = null;
		}
		if (mNotificationManager != null) {
			mNotificationManager.cancel(notificationId);
		}
	}

	private void showNotification() {
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationHelper = new NotificationHelper();
		// Exactly one of builder and notification is created here; helper calls branch on which
		// one is set.
		if (notificationHelper.isNewApi())
			builder = new NotificationCompat.Builder(context);
		else {
			notification = new Notification();
		}
		// Random id from 0 to 999, kept for later updates and cancels.
		notificationId = new Random().nextInt(1000);
		notificationHelper.showDownloadProgress(notificationId, context, notification, builder, progress);
		if (builder != null) {
			mNotificationManager.notify(notificationId, builder.getNotification());
		} else {
			mNotificationManager.notify(notificationId, notification);
		}
	}

	/**
	 * The first progress message creates the notification; later ones update it in place.
	 */
	final void updateNotification() {
		if (mNotificationManager == null) {
			showNotification();
			return;
		} else {
			Log.d(tag, "updateNotification progress:" + progress);
			notificationHelper.updateProgress(context, notificationId, notification, builder, mNotificationManager, progress);
		}
	}

	final void showToast(CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
