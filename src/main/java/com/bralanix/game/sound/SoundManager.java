/*
 * Plays one looping background track through a MediaPlayer and short effects through a SoundPool,
 * normally reached through the lazily created shared instance. Music state lives in the static
 * musicState flag, so playMusic builds a player only while it reads PAUSED, and the pause and stop
 * methods set it back. pauseMusicKeepPosition stores the position that resumeMusic seeks to after
 * playMusic rebuilds the player. Effects need loadSounds before playSound finds any pool ids.
 */
package com.bralanix.game.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.bralanix.game.activity.R;

import java.io.IOException;
import java.util.HashMap;

public class SoundManager {
	/**
	 * 未播放音乐
	 */
	private static final int PAUSED = 0;
	
	/**
	 * 播放音乐
	 */
	private static final int PLAYING = 1;
	
	/**
	 * playSound takes a position in this array, so 0 plays the first entry and 1 the second;
	 * reordering it changes which sound each caller gets.
	 */
	public static final int[] soundResIds = new int[]{
		//子弹击中声音
		R.raw.blt_sound,
		R.raw.nirvana
	};
	
	int musicResId = 0;
	
	/**
	 * 播放状态
	 * */
	private static int musicState = PAUSED;
	
	Context context;
	SoundPool soundPool;
	private MediaPlayer mediaPlayer;
	/**
	 * Maps each index of soundResIds to the id SoundPool.load returned; it stays empty until
	 * loadSounds runs.
	 */
	HashMap<Integer, Integer> loadedSounds = new HashMap<Integer, Integer>();

	private int resumePosition = 0;
	public static SoundManager instance = null;

	public SoundManager(Context context) {
		this.context = context;
	}
	
	public static SoundManager getInstance(Context context){
		if(instance == null){
			instance = new SoundManager(context);
		}
		return instance;
	}
	
	public void setMusicResId(int resId){
		this.musicResId = resId;
	}
	
	/**
	 * 
	 * @param resId 音乐资源ID
	 */
	public void playMusic(int resId){
		//进来先保存现在的
		musicResId = resId;
		
		// While already PLAYING this does nothing, even for a different resId, though that id is
		// still stored above for resumeMusic.
		if(musicState == PAUSED){
			// create() hands back a player that is already prepared; it is stopped and prepared
			// again before start. The stopped player it replaces is released first.
			if(mediaPlayer != null){
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(context, resId);
			mediaPlayer.setLooping(true);
			try {
				if(mediaPlayer != null){
					mediaPlayer.stop();
				}
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mediaPlayer.start();
			musicState = PLAYING;
		}
	}
	
	/**
	 * 停止音乐，再次播放时从头开始
	 */
	public void pauseMusic(){
		if(musicState == PLAYING){
			mediaPlayer.pause();
			// After stop the player is not restarted here; playMusic builds a new one instead,
			// which is why playback begins from the top again.
			mediaPlayer.stop();
			musicState = PAUSED;
		}
	}
	
	/**
	 * 暂停并保存播放位置
	 */
	public void pauseMusicKeepPosition(){
		if(musicState == PLAYING){
			resumePosition = mediaPlayer.getCurrentPosition();
			pauseMusic();
		}
	}
	
	/**
	 * 恢复音乐播放
	 */
	public void resumeMusic(){
		if (musicState == PAUSED && resumePosition >= 0) {
			playMusic(musicResId);
			// seekTo acts on the freshly started player, so a saved 12000 ms jumps the track
			// there; the position is then zeroed so a later plain resume starts at the beginning.
			mediaPlayer.seekTo(resumePosition);
			resumePosition = 0;
		}
	}
	
	public void stopMusic(){
		if(musicState == PLAYING){
			mediaPlayer.pause();
			mediaPlayer.stop();
			musicState = PAUSED;
		}else{
			// When music is already paused this branch releases the player and drops the
			// reference, so two stopMusic calls in a row free it fully and playMusic creates a new
			// one.
			if(mediaPlayer != null){
				mediaPlayer.release();
			}
			mediaPlayer = null;
		}
	}
	
	/**
	 * 读取声音
	 */
	public void loadSounds(){
		// A new pool with at most 7 streams on the music stream is built on each call, and the map
		// entries are overwritten with its ids.
		soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 100);
		
		for (int i = 0; i < soundResIds.length; i++) {
			loadedSounds.put(i, soundPool.load(context, soundResIds[i], 1));
		}
	}
	
	/**
	 * 播放声音
	 * @param soundId
	 */
	public void playSound(int soundId){
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		float actualVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales effects by the current music volume: at level 5 of 15 both channels play at about
		// 0.33.
		float volume = actualVolume / maxVolume;

		// An index that was never loaded gives null and plays nothing.
		if(loadedSounds != null && loadedSounds.get(soundId) != null){
			soundPool.play(loadedSounds.get(soundId), volume, volume, 1, 0, 1f);
		}
	}
}
