/*
 * Holds the music and effect switches, read from stored preferences through PrefsStore when the
 * shared instance is first built.
 */
package com.bralanix.game.sound;

import android.content.Context;

import com.bralanix.game.userdata.PrefsStore;

public class SoundSettings extends PrefsStore {
	public static String SOUND_KEY = "USER_SOUND";
	public static String SOUND_EFFECT_KEY = "USER_SOUNDEFFECT";
	
	public static SoundSettings instance = null;
	public boolean soundEnabled = true;
	public boolean effectEnabled = true;
	
	public SoundSettings(Context context){
		loadSettings(context);
	}

	public static SoundSettings getInstance(Context context) {
		if (instance == null) {
			instance = new SoundSettings(context);
		}
		return instance;
	}

	private void loadSettings(Context context){
		loadSoundEnabled(context);
		loadEffectEnabled(context);
	}
	
	public boolean loadSoundEnabled(Context context) {
		// The current field value, true at construction, is the default when nothing is stored
		// under the key.
		soundEnabled =  loadBoolean(context, SOUND_KEY, soundEnabled);
		return soundEnabled;
	}

	/**
	 * Updates the field and the stored value together, so a later load returns the same setting.
	 */
	public void setSoundEnabled(Context context, boolean enabled) {
		soundEnabled = enabled;
		saveBoolean(context, SOUND_KEY, soundEnabled);
	}
	
	public boolean loadEffectEnabled(Context context) {
			effectEnabled =  loadBoolean(context, SOUND_EFFECT_KEY, effectEnabled);
		return effectEnabled;
	}
}
