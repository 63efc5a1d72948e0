/*
 * Ties the Android lifecycle to a GameDirector. onCreate builds and initializes the director from
 * the subclass's scene config, bindViews wires the GameSurfaceView to it, and the first surface
 * creation starts the game and resumes the director. The paused and initialized flags decide
 * whether surface creation, regained window focus and onPause move the director between running
 * and paused. A screen wake lock is taken in onResume and dropped in onPause, and onDestroy
 * releases the director and subclass resources before clearing the reference.
 */
package com.bralanix.game.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.SurfaceHolder;

import com.bralanix.game.engine.GameDirector;
import com.bralanix.game.engine.config.SceneConfig;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.input.InputGroup;
import com.bralanix.game.activity.R;

public abstract class BaseGameActivity extends Activity implements SceneProvider, SurfaceListener{

	/**
	 * Static, so it holds the value computed by the most recently created instance.
	 */
	public static float scaleFactor = 0f;
	/** The surface view. */
	protected GameSurfaceView surfaceView;

	/** Director driving the game. */
	private GameDirector director;

	// Game state.
	/** True once the game has been started. */
	private boolean initialized;

	/** True if game is paused. */
	private boolean paused;

	/** Lock to avoid phone getting sleep while this game is being played. */
	private PowerManager.WakeLock wakeLock;

	int screenWidth = 0;
	int screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts paused so that the later resume paths, which test this flag, will resume the
		// director.
		paused = true;

		// Subclasses override createSceneConfig and createDirector to customize the director
		// before init runs.
		director = createDirector(createSceneConfig());
		director.init();
		
		
        
        Display display = this.getWindowManager().getDefaultDisplay(); 
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // Screen aspect divided by the aspect of 1280x720. For example, 1920x1080 gives 1.5 / 1.5
        // = 1.0, and 1280x800 gives 1.0 / 1.111 = 0.9.
        scaleFactor = (float) screenWidth/1280 / ((float)screenHeight/720) ;
        
	}

	public GameDirector createDirector(SceneConfig config) {
		return new GameDirector(config);
	}

	public SceneConfig createSceneConfig() {
		return null;
	}
	
	/**
	 * Starts this game.
	 */
	public synchronized void startGame() {
		// Resources are prepared before getScene is called, as SceneProvider requires. The scene
		// then becomes the director's input group, and the game is marked initialized.
		prepareResources();

		InputGroup scene = getScene();
		director.setInputGroup(scene);
		initialized = true;
	}

	/**
	 * Must run after a layout holding R.id.view_scene has been set. Registers this activity for
	 * surface callbacks and the director for touch events.
	 */
	protected void bindViews() {
		surfaceView = (GameSurfaceView) findViewById(R.id.view_scene);
		surfaceView.setDirector(director);
		surfaceView.setSurfaceListener(this);
		surfaceView.setOnTouchListener(director);
	}

	/**
	 * The holder goes to the director first in both cases. On the first surface, initialized is
	 * false, so the game is started and resumed. On a later surface, the director resumes only if
	 * it was paused.
	 */
	public void onSurfaceCreated(SurfaceHolder holder) {
		director.setSurfaceHolder(holder);
		if(this.initialized){
			if (paused && this.initialized) {
				resumeGame();
			}
		}else{
			this.initialized = true;
			startGame();
			resumeGame();
		}
	}

	public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Resumes a started but paused game; before the first start, initialized is false and
		// nothing happens.
		if (hasFocus && paused && initialized) {
			resumeGame();
		}
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
		// Hold wake lock during play.
		acquireWakeLock();
	}

	/**
	 * Continue events processing.
	 */
	public synchronized void resumeGame() {
		if (director != null) {
			director.resume();
		}
		paused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeLock();
		// Skipping when already paused avoids a second director.pause call.
		if(!paused){
			pauseGame();
		}
	}

	/**
	 * Stops events processing.
	 */
	public synchronized void pauseGame() {
		paused = true;
		director.pause();
	}

	@Override
	protected void onDestroy() {
		// The director is released before subclass resources; then the flag is cleared and the
		// reference dropped, so getDirector returns null afterwards.
		super.onDestroy();
		director.release();
		try {
			releaseResources();
		} catch (Exception e) {
			e.printStackTrace();
		}
		resetInitialized();
		director = null;
	}

	public void releaseResources() throws Exception {
	}

	public synchronized void resetInitialized() {
		this.initialized = false;
	}

	public GameDirector getDirector() {
		return director;
	}

	public TextureCache getTextureCache() {
		return director.getTextureCache();
	}

	private void acquireWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE lets the screen stay lit briefly after the lock is released.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "BaseGameActivity");
		wakeLock.acquire();
	}

	private void releaseWakeLock() {
		// Checks isHeld so a lock that was never acquired, or is already released, is skipped.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
