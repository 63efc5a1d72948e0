package com.bralanix.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bralanix.game.activity.GameActivity;
import com.bralanix.game.activity.R;
import com.bralanix.game.ui.GameSurfaceView;
import com.bralanix.game.update.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the game in its host, Robolectric, doing only the host's part: it launches the manifest's
 * launcher activity, presses Start, gives the game surface the callbacks a phone would, lets frames
 * pass and saves the last one as target/game-screen.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity start = launch();
		GameActivity game = enterGame(start);
		FrameHolder holder = showSurface(game);
		passFrames(1500);
		File file = new File("target/game-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 does not change the image.
			holder.lastFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Game screen saved to " + file);
	}

	/** Registers the raw sounds with the host's media player, then starts the launcher activity. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Fails at once when the manifest names another application class.
		if (!(app instanceof App)) {
			throw new IllegalStateException("the manifest's application is not App");
		}
		// Gives each sound a one-hour length and no preparation delay, so the host's media player
		// can prepare and play it.
		for (int raw : new int[] { R.raw.welcome_bg, R.raw.game_bg, R.raw.blt_sound, R.raw.nirvana }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
					new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class comes from the manifest's launcher intent, not from a name written
		// here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Presses Start and, once the start screen asks for the game, starts the game activity. */
	public static GameActivity enterGame(Activity start) throws Exception {
		start.findViewById(R.id.ib_startgame).performClick();
		Intent next = null;
		// Polls up to 1000 times at 20 ms, about 20 seconds, for the start screen's next activity.
		for (int i = 0; i < 1000 && next == null; i++) {
			passFrames(20);
			next = shadowOf(start).getNextStartedActivity();
		}
		if (next == null) {
			throw new IllegalStateException("the start screen did not open the game");
		}
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, next);
		return controller.setup().get();
	}

	/** Gives the game surface the callbacks a phone gives when it shows a 1280x720 surface. */
	public static FrameHolder showSurface(GameActivity game) {
		GameSurfaceView view = game.findViewById(R.id.view_scene);
		FrameHolder holder = new FrameHolder(1280, 720);
		// FrameHolder has no real Surface, so the view's callbacks are called directly with its
		// size.
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGB_565, 1280, 720);
		game.onWindowFocusChanged(true);
		return holder;
	}

	/** Lets time pass on the main looper while the game's own threads run. */
	public static void passFrames(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// idleFor moves the looper's clock on while sleep gives the game's own threads real
			// time; both are needed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		// Runs whatever became due during the last step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A phone's surface holder: its canvas draws into a bitmap, and each posted frame is kept. */
	public static class FrameHolder implements SurfaceHolder {
		private final Bitmap surface;
		private Bitmap last;
		/**
		 * Counts posted frames; tests compare it over time to see whether frames keep coming.
		 */
		public int frames;

		public FrameHolder(int width, int height) {
			surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		public synchronized Bitmap lastFrame() {
			return last;
		}

		/**
		 * Every frame draws into the same bitmap.
		 */
		@Override public Canvas lockCanvas() { return new Canvas(surface); }
		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// A copy, so the next frame drawing into the shared bitmap does not change the kept
			// one.
			last = surface.copy(Bitmap.Config.ARGB_8888, false);
			frames++;
		}
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, surface.getWidth(), surface.getHeight()); }
		@Override public Surface getSurface() { return null; }
		@Override public boolean isCreating() { return false; }
		@Override public void addCallback(Callback callback) { }
		@Override public void removeCallback(Callback callback) { }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
	}
}
