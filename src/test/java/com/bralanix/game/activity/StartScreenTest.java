/*
 * Tests the start screen that Start launches: its version text, buttons and welcome music, the
 * Start button's loading into the game, the sound toggle kept in SoundSettings, and Back pressed
 * twice to quit. Its static helpers resetState, field, music and image also serve the game, save
 * and shop tests. Every test here calls resetState first.
 */
package com.bralanix.game.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralanix.game.Start;
import com.bralanix.game.sound.SoundManager;
import com.bralanix.game.sound.SoundSettings;
import com.bralanix.game.update.ApkDownloader;
import com.bralanix.game.update.App;
import com.bralanix.game.userdata.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/** Jobs 1-4: the start screen, Start, its sound button and Back. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	/** Clears the statics that outlive a test: music state, sound settings, user data, download. */
	public static void resetState() throws Exception {
		// The private musicState is reset to 0 through reflection.
		field(SoundManager.class, "musicState").setInt(null, 0);
		SoundManager.instance = null;
		SoundSettings.instance = null;
		UserData.instance = null;
		App.updater = null;
		new ApkDownloader(RuntimeEnvironment.getApplication(), true).cancel();
	}

	static Field field(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared on that exact class, not inherited ones, and
		// throws NoSuchFieldException otherwise; setAccessible opens private ones.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The welcome/game music player SoundManager holds. */
	static MediaPlayer music() throws Exception {
		// Read afresh from SoundManager on each call, because turning the sound back on brings up
		// a new player; the sound test keeps the old one only to check that it was released.
		return (MediaPlayer) field(SoundManager.class, "mediaPlayer").get(SoundManager.instance);
	}

	static int image(Activity a) {
		// The resource id that the sound button's background drawable was created from, read
		// through Robolectric's shadow.
		return shadowOf(a.findViewById(R.id.btn_setvoice).getBackground()).getCreatedFromResId();
	}

	@Before
	public void setUp() throws Exception {
		resetState();
	}

	@Test
	public void startScreenShowsVersionButtonsAndPlaysWelcomeMusic() throws Exception {
		Activity a = Start.launch();
		PackageInfo info = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
		// The label is the version string resource formatted with the package's versionName.
		assertEquals(String.format(a.getString(R.string.version), info.versionName),
				((TextView) a.findViewById(R.id.btn_version)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_startgame).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_setvoice).getVisibility());
		// The loading bar stays hidden until Start is pressed.
		assertEquals(View.GONE, a.findViewById(R.id.start_pb_layout).getVisibility());
		assertEquals(R.drawable.set_voice_selector, image(a));
		assertTrue(music().isPlaying());
		// The welcome music is the raw welcome_bg resource, addressed by an android.resource URI.
		assertEquals(DataSource.toDataSource("android.resource://" + a.getPackageName() + "/" + R.raw.welcome_bg),
				shadowOf(music()).getDataSource());
	}

	@Test
	public void startLoadsDataAndSoundsThenOpensGame() throws Exception {
		Activity a = Start.launch();
		GameActivity game = Start.enterGame(a);
		assertNotNull(game);
		assertSame(game, GameActivity.instance);
		assertEquals(View.GONE, a.findViewById(R.id.ib_startgame).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.start_pb_layout).getVisibility());
		// Loading has finished, so the bar stands at 100.
		assertEquals(100, ((ProgressBar) a.findViewById(R.id.pb_load)).getProgress());
		UserData data = UserData.instance;
		assertSame(data, ((StartActivity) a).gameData);
		// Every loaded table must have at least one entry.
		for (int size : new int[] { data.levelMap.size(), data.expLevels.size(), data.cards.size(), data.lockedCards.size(),
				data.rewards.size(), data.displayRewards.size(), data.hitBoxes.size(), data.shapes.size(), data.mapItems.size() }) {
			assertTrue(size > 0);
		}
		// Every sound id in soundResIds has been loaded.
		assertEquals(SoundManager.soundResIds.length,
				((java.util.Map<?, ?>) field(SoundManager.class, "loadedSounds").get(SoundManager.instance)).size());
		// Start.enterGame opens the game even without a request: check the start screen asked for it
		assertTrue(((StartActivity) a).returningFromGame);
		// Coming back from the game shows the Start button again and hides the loading bar.
		ShadowInstrumentation.getInstrumentation().callActivityOnRestart(a); // back from the game
		assertEquals(View.VISIBLE, a.findViewById(R.id.ib_startgame).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.start_pb_layout).getVisibility());
	}

	@Test
	public void soundButtonTurnsMusicOffAndOnAndIsSaved() throws Exception {
		Activity a = Start.launch();
		MediaPlayer welcome = music();
		View button = a.findViewById(R.id.btn_setvoice);
		button.performClick();
		// The first click turns the sound off and shows the voice_close toast.
		assertEquals(a.getString(R.string.voice_close), ShadowToast.getTextOfLatestToast());
		assertFalse(SoundSettings.instance.loadBoolean(a, SoundSettings.SOUND_KEY, true));
		assertFalse(music().isPlaying());
		assertEquals(R.drawable.close_voice_set_selector, image(a));
		// saved off: the next start screen stays quiet and shows the closed image
		SoundSettings.instance = null;
		Activity again = Start.launch();
		// The saved off state keeps the new start screen quiet.
		assertFalse(music().isPlaying());
		assertEquals(R.drawable.close_voice_set_selector, image(again));
		again.findViewById(R.id.btn_setvoice).performClick();
		// Clicking again turns the sound on and shows the voice_open toast.
		assertEquals(a.getString(R.string.voice_open), ShadowToast.getTextOfLatestToast());
		assertTrue(SoundSettings.instance.loadBoolean(a, SoundSettings.SOUND_KEY, false));
		assertTrue(music().isPlaying());
		assertEquals("the stopped player is released", ShadowMediaPlayer.State.END, shadowOf(welcome).getState());
		assertEquals(R.drawable.set_voice_selector, image(again));
	}

	@Test
	public void backTwiceWithinTwoSecondsQuits() throws Exception {
		Activity a = Start.launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		assertEquals(a.getString(R.string.more_quit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		Thread.sleep(2100); // the window has passed: this press counts as a first one again
		a.dispatchKeyEvent(back);
		// Two toasts, because both presses counted as first presses.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(back);
		// A second press inside the window finishes the activity and stops the music.
		assertTrue(a.isFinishing());
		assertFalse(music().isPlaying());
	}
}
