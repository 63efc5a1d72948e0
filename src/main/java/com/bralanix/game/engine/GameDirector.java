package com.bralanix.game.engine;

import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.bralanix.game.engine.config.SceneConfig;
import com.bralanix.game.engine.core.Drawable;
import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.event.touch.TouchEvent;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.input.InputGroup;
import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.scene.Group;

import java.util.ArrayList;

/**
 * Runs the game: a frame thread that, while resumed, updates everything that was added, then the
 * scene and the foreground, and draws them on the surface, scaled from the virtual view of the
 * RenderState to the viewport. Touches are handed on between frames, on the thread they arrive on.
 */
public class GameDirector implements View.OnTouchListener {
	/** About 30 frames a second. */
	private static final long FRAME_MILLIS = 33;

	private final SceneConfig config;
	private final RenderState renderState;
	private final TextureCache textureCache = new TextureCache();
	private final ArrayList<Updatable> updatables = new ArrayList<Updatable>();
	private final Group foreground = new Group();
	/**
	 * One wrapper is reused for every frame; draw points it at the canvas locked for that frame.
	 */
	private final Canvas canvas = new Canvas(null);
	/**
	 * Guards resumed and released, and is the monitor the frame thread waits on while paused.
	 */
	private final Object lock = new Object();
	/**
	 * Held for a whole update and draw, and for each touch dispatch, so a touch never lands in the
	 * middle of a frame.
	 */
	private final Object frameLock = new Object();

	private InputGroup scene;
	private SurfaceHolder holder;
	private int viewportWidth;
	private int viewportHeight;
	private Thread thread;
	private boolean resumed;
	private boolean released;

	public GameDirector(SceneConfig config) {
		this.config = config;
		this.renderState = config.getRenderState();
	}

	/** Starts the frame thread; it waits until resume. */
	public void init() {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				loop();
			}
		}, "GameDirector");
		thread.start();
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		this.holder = holder;
	}

	public void setViewport(int width, int height) {
		this.viewportWidth = width;
		this.viewportHeight = height;
	}

	public void setInputGroup(InputGroup scene) {
		this.scene = scene;
	}

	/** The scene group that sprites are added to. */
	public InputGroup getInputGroup() {
		return scene;
	}

	/** Drawn over the scene; its input groups get touches before the scene. */
	public Group getForeground() {
		return foreground;
	}

	public TextureCache getTextureCache() {
		return textureCache;
	}

	/** Updated every frame in the order added, and drawn below the scene if it is Drawable. */
	public void add(Updatable updatable) {
		synchronized (updatables) {
			updatables.add(updatable);
		}
	}

	public void pause() {
		// A frame already running still finishes; the thread stops at the start of the next one.
		synchronized (lock) {
			resumed = false;
		}
	}

	public void resume() {
		synchronized (lock) {
			resumed = true;
			lock.notifyAll();
		}
	}

	/** Ends the frame thread and frees the textures. */
	public void release() {
		synchronized (lock) {
			// released is checked before resumed in loop, so a resume that comes after release
			// does not start frames again.
			released = true;
			resumed = false;
			lock.notifyAll();
		}
		// Joining from the frame thread itself would only wait on its own end, so that case skips
		// the join.
		if (thread != null && thread != Thread.currentThread()) {
			try {
				// Waits at most one second; the textures are freed afterwards whether or not the
				// thread has ended.
				thread.join(1000);
			} catch (InterruptedException e) {
				// Keeps the interrupt for the caller instead of dropping it.
				Thread.currentThread().interrupt();
			}
		}
		textureCache.releaseAll();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// While touch is off the event goes back to the view unhandled.
		if (!config.getOptions().isEnabled()) {
			return false;
		}
		// Before setViewport has run, the view's own size is used.
		float width = viewportWidth > 0 ? viewportWidth : view.getWidth();
		float height = viewportHeight > 0 ? viewportHeight : view.getHeight();
		if (width <= 0 || height <= 0) {
			return false;
		}
		// With a virtual view at 0,0 of 1280x720 and a 1920x1080 viewport, a touch at 960,540 maps
		// to 640,360.
		float x = renderState.getX() + event.getX() * renderState.getWidth() / width;
		float y = renderState.getY() + event.getY() * renderState.getHeight() / height;
		synchronized (frameLock) {
			dispatch(new TouchEvent(event.getActionMasked(), x, y));
		}
		return true;
	}

	private void loop() {
		long last = System.nanoTime();
		while (true) {
			synchronized (lock) {
				boolean waited = false;
				while (!resumed && !released) {
					waited = true;
					try {
						lock.wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				if (released) {
					return;
				}
				// After a pause the clock restarts, so the paused time does not arrive as one huge
				// dt.
				if (waited) {
					last = System.nanoTime();
				}
			}
			long start = System.nanoTime();
			// Seconds between frame starts; at the full rate this is about 0.033.
			float dt = (start - last) / 1e9f;
			last = start;

			synchronized (frameLock) {
				update(dt);
				draw();
			}

			// A frame that took 10 ms sleeps 23; one that took 33 ms or more does not sleep.
			long left = FRAME_MILLIS - (System.nanoTime() - start) / 1000000L;
			if (left > 0) {
				try {
					Thread.sleep(left);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** A touch goes to the foreground's input groups, top first, and then to the scene. */
	private void dispatch(TouchEvent event) {
		boolean handled = false;
		// The last child is drawn on top, so it is asked first; the loop stops at the first group
		// that handles the touch.
		for (int i = foreground.getChildCount() - 1; i >= 0 && !handled; i--) {
			Group child = foreground.getChild(i);
			if (child instanceof InputGroup && child.isActive()) {
				handled = ((InputGroup) child).dispatch(event);
			}
		}
		if (!handled && scene != null) {
			scene.dispatch(event);
		}
	}

	private void update(float dt) {
		Updatable[] list;
		synchronized (updatables) {
			// Copied under the lock so add() from another thread cannot change the list mid-loop;
			// a new item runs from the next frame.
			list = updatables.toArray(new Updatable[updatables.size()]);
		}
		for (Updatable updatable : list) {
			updatable.update(dt);
		}
		if (scene != null) {
			scene.update(dt);
		}
		foreground.update(dt);
	}

	private void draw() {
		SurfaceHolder holder = this.holder;
		// Without a holder or a size nothing is drawn, but update still ran for this frame.
		if (holder == null || viewportWidth <= 0 || viewportHeight <= 0) {
			return;
		}
		// lockCanvas returns null while the surface is not ready; that frame is then not drawn.
		android.graphics.Canvas surface = holder.lockCanvas();
		if (surface == null) {
			return;
		}
		try {
			surface.save();
			// A 1920x1080 viewport over a 1280x720 view scales both axes by 1.5.
			surface.scale(viewportWidth / renderState.getWidth(), viewportHeight / renderState.getHeight());
			surface.translate(-renderState.getX(), -renderState.getY());
			canvas.setCanvas(surface);
			Updatable[] list;
			synchronized (updatables) {
				list = updatables.toArray(new Updatable[updatables.size()]);
			}
			for (Updatable updatable : list) {
				// Added items are drawn first, then the scene, then the foreground on top.
				if (updatable instanceof Drawable) {
					((Drawable) updatable).draw(canvas, renderState);
				}
			}
			if (scene != null) {
				scene.draw(canvas, renderState);
			}
			foreground.draw(canvas, renderState);
			surface.restore();
		} finally {
			// Posted in finally, so an exception while drawing still gives the surface back.
			holder.unlockCanvasAndPost(surface);
		}
	}
}
