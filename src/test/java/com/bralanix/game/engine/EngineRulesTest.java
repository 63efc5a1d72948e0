/*
 * Exercises the engine pieces the game's screens are built on. These are ObjectPool and RectPool
 * reuse, and the SpriteLayer update pass that reports collisions and sprites outside its bounds.
 * They also include InputGroup and Button2 touch dispatch, and GameDirector's
 * view-to-virtual-screen mapping and frame-loop thread. Log and Counter record what the engine
 * calls into them, so assertions can check call order and arguments. The touch handlers that call
 * log.add return its true and so consume the event; handlers written to return false pass it on.
 */
package com.bralanix.game.engine;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.bralanix.game.Start;
import com.bralanix.game.battle.RectPool;
import com.bralanix.game.engine.config.SceneConfig;
import com.bralanix.game.engine.core.Drawable;
import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.event.touch.TouchEvent;
import com.bralanix.game.event.touch.TouchState;
import com.bralanix.game.graphics.BitmapTexture;
import com.bralanix.game.input.InputGroup;
import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.sprite.Button2;
import com.bralanix.game.sprite.entity.RectPair;
import com.bralanix.game.sprite.entity.Sprite;
import com.bralanix.game.sprite2.CollisionListener;
import com.bralanix.game.sprite2.SpriteBinding;
import com.bralanix.game.sprite2.SpriteLayer;
import com.bralanix.game.util.pool.ObjectPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Rules of the engine parts the jobs rest on: pools, the collision pass, touch dispatch, the frame loop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineRulesTest {

	@Test
	public void poolsGrowReuseAndResetFreedObjects() {
		final List<Object> made = new ArrayList<>(), resets = new ArrayList<>();
		// The test expects the arguments 3 and 2 to show as three objects made on the first obtain
		// and two more made once those run out.
		ObjectPool<Object> pool = new ObjectPool<Object>(3, 2) {
			@Override protected Object create() { Object o = new Object(); made.add(o); return o; }
			@Override protected void reset(Object o) { resets.add(o); }
		};
		Object a = pool.obtain();
		assertEquals(3, made.size());
		assertEquals(3, new HashSet<>(Arrays.asList(a, pool.obtain(), pool.obtain())).size());
		assertEquals(3, made.size());
		pool.obtain();
		assertEquals(5, made.size());
		pool.free(a);
		// The second free of the same object and the free of null must both be ignored: reset runs
		// for a only once.
		pool.free(a);
		pool.free(null);
		assertEquals(Arrays.asList(a), resets);
		// The object freed last comes back first; the next obtain takes one of the two grown
		// objects, so nothing new is made.
		assertSame(a, pool.obtain());
		assertNotSame(a, pool.obtain());
		assertEquals(5, made.size());

		// Obtaining a rect sets both the local and the world rectangle to the given bounds.
		RectPair r = RectPool.obtain(1, 2, 3, 4);
		assertEquals(new RectF(1, 2, 3, 4), r.localRect);
		assertEquals(new RectF(1, 2, 3, 4), r.worldRect);
		// Recycling clears the rectangle, and the next obtain returns the same object.
		RectPool.recycle(r);
		assertEquals(new RectF(), r.localRect);
		assertSame(r, RectPool.obtain(5, 6, 7, 8));
		assertEquals(new RectF(5, 6, 7, 8), r.worldRect);
		// Returned again, so the static pool is not left one short for later tests.
		RectPool.recycle(r);
	}

	/**
	 * Records each callback as one line; onCollision returns stop, which the layer takes as the
	 * signal to end the pair checks.
	 */
	static class Log implements CollisionListener {
		final List<String> lines = new ArrayList<>();
		boolean stop;

		@Override public boolean onCollision(Sprite a, Sprite b, float x, float y) {
			lines.add(a.getTag() + "+" + b.getTag() + "@" + x + "," + y);
			return stop;
		}

		@Override public void onNoCollision(Sprite s) { lines.add("out " + s.getTag()); }
	}

	/**
	 * Takes a sprite from the layer's pool, and gives it a hit box from RectPool that is relative
	 * to the sprite's position.
	 */
	static Sprite body(SpriteLayer layer, String tag, int group, float x, float y, float l, float t, float r, float b) {
		Sprite s = layer.createSprite();
		s.setTag(tag);
		s.setGroup(group);
		s.setPosition(x, y);
		s.addHitBox(RectPool.obtain(l, t, r, b));
		return s;
	}

	@Test
	public void collisionPassPairsShellsWithTargetsAndReportsSpritesOffTheField() {
		SpriteLayer layer = new SpriteLayer(-150, -150, 1430, 870); // as GameActivity builds it
		Log log = new Log();
		layer.setListener(log);
		// With ±10 boxes, shell spans 90 to 110 and overlaps both the tank at 105 and the tower at
		// 110.
		Sprite shell = body(layer, "shell", 0, 100, 100, -10, -10, 10, 10);
		body(layer, "tank", 1, 105, 100, -10, -10, 10, 10);
		body(layer, "tower", 2, 110, 100, -10, -10, 10, 10); // meets the tank too: groups 1 and 2 don't collide
		body(layer, "shell2", 0, 300, 400, -10, -10, 10, 10);
		body(layer, "edge", 1, 320, 400, -10, -10, 10, 10); // only shares an edge with shell2
		body(layer, "shell3", 0, 295, 400, -10, -10, 10, 10); // two shells don't collide
		body(layer, "kept", 1, 1420, 400, -10, -10, 10, 10); // the field ends at x 1430
		// "gone" spans 1435 to 1455, beyond the 1430 edge, while "kept" ends exactly at 1430.
		// "left" spans -180 to -160, past -150.
		body(layer, "gone", 1, 1445, 400, -10, -10, 10, 10);
		body(layer, "left", 2, -170, 400, -10, -10, 10, 10);
		layer.update(0.03f);
		// Off-field reports come first. The collision point is the midpoint of the two positions:
		// (110 + 100) / 2 = 105 and (105 + 100) / 2 = 102.5.
		assertEquals(Arrays.asList("out gone", "out left", "tower+shell@105.0,100.0", "tank+shell@102.5,100.0"), log.lines);
		log.lines.clear();
		log.stop = true; // a listener returning true ends the pair checks for this frame
		layer.update(0.03f);
		assertEquals(Arrays.asList("out gone", "out left", "tower+shell@105.0,100.0"), log.lines);

		// A removed sprite goes back to the pool clean; one the layer doesn't hold is not pooled.
		assertTrue(layer.removeSprite(shell));
		// A sprite that the layer did not create is not removed and not pooled.
		assertFalse(layer.removeSprite(new Sprite()));
		Sprite again = layer.createSprite();
		assertSame(shell, again);
		assertEquals(0, again.getHitBoxCount());
		assertNull(again.getTag());
		// The sprite returned from the pool is reset: its hit boxes and tag are cleared, and its
		// rotation is back to 270.
		assertEquals(270f, again.getRotation(), 0f);
		layer.clear();
		assertEquals(0, layer.getSpriteCount());

		// Hit boxes turn with the sprite (270 = upright); a binding moves its actor with the sprite.
		SpriteLayer world = new SpriteLayer(-150, -150, 1430, 870);
		Log log2 = new Log();
		world.setListener(log2);
		// At 270 the beam's box reaches 20 above its position. Turned to 360, it must span x 600
		// to 620 to meet the tank's 613 to 617; unturned it would span only 598 to 602.
		Sprite beam = body(world, "beam", 0, 600, 400, -2, -20, 2, 0);
		beam.setRotation(360);
		body(world, "tank", 1, 615, 400, -2, -2, 2, 2);
		Sprite mover = world.createSprite();
		mover.setTag("mover");
		mover.setGroup(1);
		mover.setPosition(50, 60);
		// The test expects one update to move the sprite by the full speed, 50 + 10 = 60, not
		// scaled by the dt of 0.03.
		mover.setSpeed(10, 0);
		mover.setRotation(300);
		com.bralanix.game.sprite.Sprite actor = new com.bralanix.game.sprite.Sprite(0, 0, 10, 10, null);
		SpriteBinding binding = new SpriteBinding(actor, mover);
		world.addRenderer(binding);
		world.update(0.03f);
		assertEquals(2, log2.lines.size());
		assertEquals("out mover", log2.lines.get(0)); // no hit box: always off the field
		assertTrue(log2.lines.get(1), log2.lines.get(1).startsWith("tank+beam@"));
		assertEquals(60f, actor.getX(), 1e-3f);
		assertEquals(60f, actor.getY(), 1e-3f);
		assertEquals(300f, actor.getRotation(), 0f);
		// The binding can be looked up again by the actor it drives.
		assertSame(binding, world.getRenderers().findByTarget(actor));
		world.clear();
	}

	/**
	 * The button is 40 × 40 and centred on x, y. Its callback logs the name and local coordinates
	 * measured from the top-left corner.
	 */
	static Button2 button(float x, float y, final List<String> log, final String name) {
		BitmapTexture tex = new BitmapTexture() {
			{ bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888); }
		};
		return new Button2(x, y, tex, (b, lx, ly) -> log.add(name + " " + lx + "," + ly));
	}

	static TouchEvent touch(int action, float x, float y) {
		return new TouchEvent(action, x, y);
	}

	static void tap(InputGroup g, int upAction, float x, float y, float upX, float upY) {
		g.dispatch(touch(MotionEvent.ACTION_DOWN, x, y));
		g.dispatch(touch(upAction, upX, upY));
	}

	@Test
	public void touchGoesToTargetsInOrderAndButtonsClickOnlyOnDownUpInside() {
		final List<String> log = new ArrayList<>();
		InputGroup group = new InputGroup();
		group.setHandler((g, e) -> log.add("handler " + e.getAction()));
		Button2 a = button(100, 100, log, "a"); // 80..120
		Button2 b = button(130, 100, log, "b"); // 110..150
		group.addTarget(a);
		group.addTarget(b);
		// The down at 115 is inside both a (80 to 120) and b (110 to 150); a was added first and
		// takes it. The up at 105,110 gives local 105 - 80 = 25 and 110 - 80 = 30.
		tap(group, MotionEvent.ACTION_UP, 115, 100, 105, 110);
		assertEquals(Arrays.asList("a 25.0,30.0"), log); // first target consumes; local coords
		log.clear();
		// Local coordinates for b: 125 - 110 = 15 and 100 - 80 = 20.
		tap(group, MotionEvent.ACTION_UP, 125, 100, 125, 100);
		assertEquals(Arrays.asList("b 15.0,20.0"), log);
		log.clear();
		tap(group, MotionEvent.ACTION_UP, 90, 100, 300, 300); // released outside: the pressed button takes it
		assertEquals(TouchState.NORMAL, a.getState());
		// A cancel after a down inside the button must not click.
		tap(group, MotionEvent.ACTION_CANCEL, 90, 100, 90, 100);
		group.dispatch(touch(MotionEvent.ACTION_UP, 90, 100)); // up without a down
		assertEquals(Collections.emptyList(), log);
		// A down outside every button reaches the group handler; log.add returns true, so dispatch
		// reports the event as handled. ACTION_DOWN is 0.
		assertTrue(group.dispatch(touch(MotionEvent.ACTION_DOWN, 300, 300)));
		assertEquals(Arrays.asList("handler 0"), log);
	}

	static MotionEvent motion(int action, float x, float y) {
		// Arguments are downTime, eventTime, action, x, y and metaState.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void directorMapsViewportPixelsToTheVirtualScreenForegroundFirst() {
		SceneConfig config = new SceneConfig(new RenderState(0, 0, 1280, 720));
		GameDirector director = new GameDirector(config);
		final List<String> log = new ArrayList<>();
		InputGroup scene = new InputGroup();
		scene.setHandler((g, e) -> { log.add("scene " + e.getAction() + " " + e.getX() + "," + e.getY()); return false; });
		director.setInputGroup(scene);
		// The viewport is half the 1280 × 720 virtual size, so 320,180 maps to 640,360.
		director.setViewport(640, 360);
		View view = new View(RuntimeEnvironment.getApplication());
		// With touch disabled, the event is refused and never reaches the scene.
		assertFalse(director.onTouch(view, motion(MotionEvent.ACTION_DOWN, 320, 180))); // touch not enabled
		config.getOptions().setEnabled(true);
		// Expected to return true even though the scene's handler returned false.
		assertTrue(director.onTouch(view, motion(MotionEvent.ACTION_DOWN, 320, 180)));
		director.setViewport(1920, 1080);
		// The viewport is now 1920 × 1080, so the scale is 1280 / 1920: 1920 maps to 1280 and 540
		// maps to 360.
		director.onTouch(view, motion(MotionEvent.ACTION_UP, 1920, 540));
		assertEquals(Arrays.asList("scene 0 640.0,360.0", "scene 1 1280.0,360.0"), log);
		log.clear();

		InputGroup low = new InputGroup(), top = new InputGroup();
		low.setHandler((g, e) -> { log.add("low"); return false; });
		top.setHandler((g, e) -> log.add("top"));
		director.getForeground().addChild(low);
		director.getForeground().addChild(top);
		// top was added last and is asked first; its handler returns true, so low and the scene
		// are skipped.
		director.onTouch(view, motion(MotionEvent.ACTION_DOWN, 0, 0));
		assertEquals(Arrays.asList("top"), log);
		log.clear();
		top.setActive(false);
		// An inactive group is skipped; low returns false, so the event falls through to the
		// scene.
		director.onTouch(view, motion(MotionEvent.ACTION_DOWN, 0, 0));
		assertEquals(Arrays.asList("low", "scene 0 0.0,0.0"), log);
	}

	/**
	 * Records each dt it is updated with, and draws a red 10 × 10 square at the bottom-right
	 * corner of the 1280 × 720 virtual screen.
	 */
	static class Counter implements Updatable, Drawable {
		/**
		 * Synchronized because the frame loop thread adds to the list while the test thread reads
		 * it.
		 */
		final List<Float> dts = Collections.synchronizedList(new ArrayList<Float>());
		final Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		{ red.eraseColor(Color.RED); }

		@Override public void update(float dt) { dts.add(dt); }

		@Override public void draw(Canvas canvas, RenderState state) { canvas.drawBitmap(red, 1270, 710, null); }
	}

	/**
	 * Polls every 10 ms for up to 500 tries, about 5 s, then asserts so that a timeout fails with
	 * the condition still false.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void frameLoopRunsOnlyWhileResumedAndSkipsFramesWithoutCanvas() throws Exception {
		GameDirector director = new GameDirector(new SceneConfig(new RenderState(0, 0, 1280, 720)));
		// A one-element array lets the anonymous holder read a flag that the test flips later.
		final boolean[] noCanvas = { true };
		final Start.FrameHolder holder = new Start.FrameHolder(640, 360) {
			// Returning null stands for a surface with no canvas yet; those frames must be skipped
			// without being drawn.
			@Override public android.graphics.Canvas lockCanvas() { return noCanvas[0] ? null : super.lockCanvas(); }
		};
		final Counter counter = new Counter();
		director.add(counter);
		director.setSurfaceHolder(holder);
		director.setViewport(640, 360);
		director.init();
		try {
			Thread.sleep(100);
			// After init the loop thread exists, but no update runs until resume.
			assertEquals(0, counter.dts.size()); // waits for resume
			director.resume();
			waitFor(() -> counter.dts.size() >= 3);
			// Updates keep running while no frame is drawn, because no canvas is available.
			assertEquals(0, holder.frames);
			noCanvas[0] = false;
			waitFor(() -> holder.lastFrame() != null);
			// The scale is one half, so the square lands at 635 to 639 by 355 to 359, and pixel
			// 637,357 is inside it.
			assertEquals(Color.RED, holder.lastFrame().getPixel(637, 357)); // 1270,710 scaled to the 640x360 viewport
			assertNotEquals(Color.RED, holder.lastFrame().getPixel(600, 300));
			director.pause();
			// The 150 ms wait lets a frame already in progress finish before the count is taken.
			Thread.sleep(150);
			final int paused = counter.dts.size();
			Thread.sleep(400);
			assertEquals(paused, counter.dts.size());
			director.resume();
			waitFor(() -> counter.dts.size() > paused);
			// About 550 ms passed while paused, but the first dt after resume must stay under 0.3
			// s.
			assertTrue("time paused is not a frame's dt", counter.dts.get(paused) < 0.3f);
		} finally {
			// Released in finally so the loop thread stops even when an assertion fails.
			director.release();
		}
	}
}
