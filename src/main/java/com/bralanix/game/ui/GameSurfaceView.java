/*
 * Forwards its surface lifecycle to a registered SurfaceListener and reports each size change to
 * the GameDirector as the viewport. setDirector must be called before the surface changes, because
 * surfaceChanged calls the director directly; the listener is optional.
 */
package com.bralanix.game.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bralanix.game.engine.GameDirector;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder;
	private SurfaceListener surfaceListener;
	private GameDirector director;

	public GameSurfaceView(Context context) {
		super(context);

		init(context);
	}

	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	/**
	 * Shared by both constructors: registers for holder callbacks, requests a hardware RGB_565
	 * surface, keeps the screen on while shown and makes the view focusable for input.
	 */
	private void init(Context context) {
		holder = getHolder();
		holder.addCallback(this);

		holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		holder.setFormat(PixelFormat.RGB_565);

		//将保持屏幕开启
		setKeepScreenOn(true);

		setFocusable(true);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if(surfaceListener != null){
			surfaceListener.onSurfaceCreated(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The viewport is updated before the listener hears of the change, so listener code sees
		// the new size in the director.
		director.setViewport(width, height);
		if(surfaceListener != null){
			surfaceListener.onSurfaceChanged(holder, format, width, height);
		}
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void setSurfaceListener(SurfaceListener surfaceListener){
		this.surfaceListener = surfaceListener;
	}

	public GameDirector getDirector() {
		return director;
	}

	public void setDirector(GameDirector director) {
		this.director = director;
	}
}
