/*
 * Keeps a static reference to itself, installs itself as the default uncaught-exception handler,
 * and offers helpers for storage, network state, version info and finishing tracked activities. On
 * a crash it writes the logcat dump and stack trace to a timestamped file in external storage,
 * then passes the throwable to the previous handler. The static updater field holds the current
 * download's ApkDownloader, which dialog listeners and DownloadHandler set and clear.
 */
package com.bralanix.game.update;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class App extends Application implements Thread.UncaughtExceptionHandler {

	public static boolean isUpdating = false;
	public static HashMap<String, String> extras = null;
	private static App instance;
	private List<Activity> activities = new LinkedList<Activity>();
	private final Thread.UncaughtExceptionHandler defaultHandler;
	public static ApkDownloader updater;

	/**
	 * Set in the constructor so getInstance works as soon as the Application object exists. The
	 * previous default handler is saved before being replaced so crashes can still be passed on.
	 */
	public App() {
		instance = this;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static App getInstance() {
		return instance;
	}

	public File getSdCardDir() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Checks only the active network; a null result means there is none.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isAvailable());
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public boolean hasUpdater() {
		return updater != null;
	}

	/**
	 * Returns -1 if the package lookup fails; DownloadHandler skips saving in that case.
	 */
	public int getVersionCode() {
		int result = -1;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			result = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getVersionName() {
		// Stays null if the lookup fails.
		String result = null;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			result = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns true for the first network whose state is CONNECTED and which also reports
	 * isConnected. Returns false if the manager or the list is missing.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						if (info[i].isConnected()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Only activities registered through addActivity are finished before the process exits with
	 * code 0.
	 */
	public void exitApp() {
		for (Activity activity : activities) {
			activity.finish();
		}
		System.exit(0);
	}

	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			File dir = getSdCardDir();
			// The millisecond timestamp keeps crash files apart, and dots stand in for colons in
			// the time; the fixed locale keeps the format stable.
			String filename = "crash " + new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA).format(new Date());
			File file = new File(dir, filename);
			PrintWriter printWriter = new PrintWriter(new FileOutputStream(file));
			dumpLogcat(printWriter);
			throwable.printStackTrace(printWriter);
			printWriter.close();
		} catch (Exception exception) {
			Log.e(Application.class.getName(), "Can not save exception.", exception);
		} finally {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, throwable);
			} else {
				Log.e(this.getPackageName(), "Thread " + thread.getName() + "uncaught exception.", throwable);
			}
		}
	}

	/**
	 * Runs logcat with -d to dump the current buffer and exit, in long format with every tag at
	 * verbose level. Each line is copied to the writer; an IOException is only printed.
	 */
	private void dumpLogcat(PrintWriter writer) {
		try {
			ArrayList<String> commandLine = new ArrayList<String>();
			commandLine.add("logcat");
			commandLine.add("-d");
			commandLine.add("-v");
			commandLine.add("long");
			commandLine.add("*:V");
			Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String separator = System.getProperty("line.separator");
			while (true) {
				String line = bufferedReader.readLine();
				if (line == null) {
					break;
				}
				writer.append(line).append(separator);
			}
			bufferedReader.close();
		} catch (IOException io) {
			io.printStackTrace();
		}
	}
}
