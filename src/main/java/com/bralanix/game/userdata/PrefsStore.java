/*
 * A thin typed wrapper over Android SharedPreferences. Every method opens the preferences file
 * named after the app package in private mode. Saves call commit, and loads return the given
 * default when the key is absent. The methods are synchronized on the instance, so calls through
 * one object do not interleave. UserData builds its persistence on this class.
 */
package com.bralanix.game.userdata;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	public synchronized void saveInt(Context context,String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		// commit writes synchronously and blocks the caller until the write finishes. Its boolean
		// result is ignored, so a failed write is not reported.
		editor.commit();
	}
	public synchronized void saveLong(Context context,String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}
	public synchronized long loadLong(Context context,String key, long defVal) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		// SharedPreferences throws ClassCastException if the key holds a value of another type.
		return prefs.getLong(key, defVal);
	}
	public synchronized boolean loadBoolean(Context context,String key, boolean defVal) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defVal);
	}
	public synchronized void saveBoolean(Context context,String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public synchronized int loadInt(Context context,String key, int defVal) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getInt(key, defVal);
	}
	public synchronized void saveString(Context context,String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
	public synchronized String loadString(Context context,String key, String defVal) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getString(key, defVal);
	}
}
