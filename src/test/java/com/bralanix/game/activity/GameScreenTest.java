/*
 * Drives the game activity under Robolectric with native graphics the way a player would. Each
 * test seeds saved values, opens the game through the start screen, sends touches to the surface
 * view and lets frames pass, then checks gold, experience, dialogs, sounds and drawn pixels.
 * Static singletons are cleared before every test and the activity is destroyed after it, so each
 * test starts from its own saved state. The helpers share the game and holder fields that open()
 * sets, so open() must run before any of them. Checks that must see the world during a frame go
 * through inFrame, which queues a callable on the director and blocks until the frame thread has
 * run it.
 */
package com.bralanix.game.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralanix.game.Start;
import com.bralanix.game.battle.Effect;
import com.bralanix.game.battle.Overlay;
import com.bralanix.game.bonus.ComboTracker;
import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.bonus.PlaneBombManager;
import com.bralanix.game.bonus.ResultPanel;
import com.bralanix.game.bonus.ResultUpdater;
import com.bralanix.game.bonus.ScoreAnimation;
import com.bralanix.game.bonus.TargetManager;
import com.bralanix.game.bonus.UnlockCharManager;
import com.bralanix.game.bonus.WaveManager;
import com.bralanix.game.scene.Group;
import com.bralanix.game.sound.SoundManager;
import com.bralanix.game.sound.SoundSettings;
import com.bralanix.game.sprite.AnimatedSprite;
import com.bralanix.game.sprite.CountdownTimer;
import com.bralanix.game.sprite.CounterButton;
import com.bralanix.game.userdata.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Jobs 6-16: the game screen driven as a player would, through touches on the surface view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreenTest {
	/**
	 * Set by open() and destroyed by endGame; it stays null when a test throws before opening, and
	 * endGame checks for that.
	 */
	private GameActivity game;
	/**
	 * Counts drawn frames and keeps the last drawn bitmap; running() and the pixel checks read it.
	 */
	private Start.FrameHolder holder;

	@Before
	public void reset() throws Exception {
		// Clears the sound, user-data and settings statics first, so saved() in the test body
		// writes into a fresh GameSettings.
		StartScreenTest.resetState();
		for (Class<?> c : new Class<?>[] { GameSettings.class, ResultUpdater.class, WaveManager.class, Overlay.class,
				ComboTracker.class, PlaneBombManager.class, ResultPanel.class, UnlockCharManager.class }) {
			// Nulls the static instance field of each listed class, so nothing an earlier test
			// left in those singletons carries over.
			StartScreenTest.field(c, "instance").set(null, null);
		}
		// TargetManager keeps its targets in a static field, which is cleared the same way.
		StartScreenTest.field(TargetManager.class, "targets").set(null, null);
		// unlockLevel is static, and the side-button test sets it to 1, so it is put back to 0.
		GameActivity.unlockLevel = 0;
	}

	/** Ends the game as the system does (its frame thread and the shared texture caches go). */
	@After
	public void endGame() {
		// Skipped when open() never ran, for example when saved() or the launch threw.
		if (game != null) new Instrumentation().callActivityOnDestroy(game);
	}

	/** Saves a player value before the game starts, as an earlier session would have. */
	private static void saved(String key, int value) {
		// Every test that uses this calls it before open(), so the game finds the value already
		// stored when it loads.
		GameSettings.getInstance().saveInt(RuntimeEnvironment.getApplication(), key, value);
	}

	private void open() throws Exception {
		// Goes through the start screen's Start, then gives the game a surface so that it begins
		// to draw.
		game = Start.enterGame(Start.launch());
		holder = Start.showSurface(game);
		// Waits until the HUD layer has a parent and at least one frame exists; without this, HUD
		// positions could be read before the first update had placed them.
		waitFor(() -> game.uiLayer.getParent() != null && holder.lastFrame() != null);
	}

	private int gold() {
		// The gold stored for this activity; the tests compare it before and after a touch.
		return game.gameData.loadGold(game);
	}

	/** A finger down and up at a viewport pixel, through the surface view's touch listener. */
	private void press(float x, float y) {
		// view_scene is the surface view whose touch listener the game reads; x and y are passed
		// as viewport pixels, unchanged.
		View view = game.findViewById(R.id.view_scene);
		// Both events share the down time t and the up comes 40 ms later, so the pair reads as one
		// short tap at a single point.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void touch(float x, float y) throws Exception {
		press(x, y);
		// press() lets no frames pass; this lets Start.passFrames(300) run so the frame thread
		// handles the touch before the caller checks.
		Start.passFrames(300);
	}

	private void tap(Group hud) throws Exception {
		// Touches the group's own x and y, its origin rather than its centre.
		touch(hud.getX(), hud.getY());
	}

	/** Touches the field until the battery is ready to fire; returns the gold the shot cost. */
	private int shoot(float x, float y) throws Exception {
		// Up to 20 tries: a press the battery refuses spends no gold, so the loop lets frames pass
		// and presses again. For example, gold going from 5000 to 4994 returns 6.
		for (int i = 0; i < 20; i++) {
			// Read afresh on each try, so gold that a kill added during earlier frames is not
			// taken as a cost.
			int before = gold();
			press(x, y);
			int spent = before - gold();
			Start.passFrames(300);
			if (spent != 0) return spent;
		}
		// Reached only when 20 presses in a row spent nothing.
		throw new AssertionError("no shot");
	}

	private boolean waitFor(Callable<Boolean> condition) throws Exception {
		// Polls up to 300 times with passFrames(30) between checks and returns the final result,
		// so callers can assert it. An exception thrown by the condition propagates.
		for (int i = 0; i < 300 && !condition.call(); i++) Start.passFrames(30);
		return condition.call();
	}

	private boolean running() throws Exception {
		int f = holder.frames;
		Start.passFrames(300);
		// A game paused by a dialog draws no frames, so the count stays the same and this returns
		// false.
		return holder.frames > f;
	}

	/** Runs on the game's frame thread, between an update and a draw, and returns its result. */
	private <T> T inFrame(Callable<T> job) throws Exception {
		// FutureTask carries the job's result, or its exception, back to the test thread.
		FutureTask<T> task = new FutureTask<>(job);
		// The added callback may be called again on later frames; isDone keeps the job to one run.
		game.getDirector().add(dt -> { if (!task.isDone()) task.run(); });
		// Fails with a TimeoutException when no frame runs within 10 seconds, such as while the
		// game is paused, and with an ExecutionException when the job threw.
		return task.get(10, TimeUnit.SECONDS);
	}

	private static Dialog shownDialog() {
		// Robolectric's most recently created dialog; the assert fails if it is missing or already
		// dismissed.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("a dialog shows", d != null && d.isShowing());
		return d;
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted, such as showing the next dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Compares a 13×13 block (offsets -6 to 6) around (ax, ay) in a with the block around (bx, by)
	 * in b, ignoring alpha. It returns true at the first pixel pair whose summed RGB difference
	 * exceeds 60. For example, (200,10,10) against (180,40,10) sums to 50 and does not count. Both
	 * points must be at least 6 pixels inside their bitmaps, or getPixel throws.
	 */
	private static boolean differs(Bitmap a, Bitmap b, int ax, int ay, int bx, int by) {
		for (int x = -6; x <= 6; x++) {
			for (int y = -6; y <= 6; y++) {
				int p = a.getPixel(ax + x, ay + y), q = b.getPixel(bx + x, by + y);
				if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
						+ Math.abs(Color.blue(p) - Color.blue(q)) > 60) return true;
			}
		}
		return false;
	}

	private Group multButton() throws Exception {
		// ResultPanel's private multButton, read through the panel singleton by reflection.
		return (Group) StartScreenTest.field(ResultPanel.class, "multButton").get(ResultPanel.getInstance());
	}

	/** From now on every shell in the field is put on the first live target each frame. */
	private void steerShellsOntoTargets() {
		// The callback stays on the director for the rest of the test and runs once per frame.
		game.getDirector().add(dt -> {
			com.bralanix.game.sprite.entity.Sprite target = null;
			// Shells are the group-0 sprites. The target is the first sprite in world order that
			// is outside group 0 and whose Effect tag has visible false.
			for (int i = 0; i < game.world.getSpriteCount() && target == null; i++) {
				com.bralanix.game.sprite.entity.Sprite s = game.world.getSprite(i);
				if (s.getGroup() != 0 && !((Effect) s.getTag()).visible) target = s;
			}
			for (int i = 0; target != null && i < game.world.getSpriteCount(); i++) {
				com.bralanix.game.sprite.entity.Sprite s = game.world.getSprite(i);
				if (s.getGroup() == 0) {
					// Puts the centre of the shell's first hit box on the centre of the target's
					// first hit box. For example, a target at x 400 with hit-box centre 30 and a
					// shell hit-box centre of 5 gives the shell x 425.
					s.setPosition(target.getX() + target.getHitBox(0).localRect.centerX() - s.getHitBox(0).localRect.centerX(),
							target.getY() + target.getHitBox(0).localRect.centerY() - s.getHitBox(0).localRect.centerY());
				}
			}
		});
	}

	/** Fires (with steered shells) until a kill raises the experience. */
	private void killOne() throws Exception {
		int exp = game.gameData.getExp();
		// Up to 60 touches, stopping as soon as exp changes; shells hit reliably only because
		// steerShellsOntoTargets was called first.
		for (int i = 0; i < 60 && game.gameData.getExp() == exp; i++) touch(640, 300);
		assertNotEquals("a kill", exp, game.gameData.getExp());
	}

	/** The number the level bar's digits show. */
	private int shownLevel() throws Exception {
		// CounterButton's private digit sprites; the frame shown is the digit.
		AnimatedSprite ones = (AnimatedSprite) StartScreenTest.field(CounterButton.class, "onesSprite").get(game.levelBar);
		AnimatedSprite tens = (AnimatedSprite) StartScreenTest.field(CounterButton.class, "tensSprite").get(game.levelBar);
		// The tens digit counts only while it is active. Level 9 reads 0 + 9, and level 12 reads 1
		// × 10 + 2.
		return (tens.isActive() ? tens.getFrame() * 10 : 0) + ones.getFrame();
	}

	private int kills() {
		int n = 0;
		// Adds up every per-target kill count in GameSettings; any kill raises the total.
		for (int c : GameSettings.getInstance().counts.values()) n += c;
		return n;
	}

	@Test // job 6
	public void gameScreenDrawsBackgroundBatteryAndHudEveryFrame() throws Exception {
		saved(UserData.expKey, 1500); // level 6: the world ranking shows too
		open();
		int f = holder.frames;
		Start.passFrames(600);
		// At least six new frames during passFrames(600).
		assertTrue("frames keep coming", holder.frames > f + 5);
		Bitmap bg = BitmapFactory.decodeStream(game.getAssets().open("gfx/background.jpg"));
		// The background image is centred on the 1280×720 field, so ox and oy move a field pixel
		// to the same spot in the image. An image 1400 wide gives ox 60.
		int ox = (bg.getWidth() - 1280) / 2, oy = (bg.getHeight() - 720) / 2;
		Bitmap frame = holder.lastFrame();
		Group[] hud = { game.batteryBar, game.coinCounter, game.levelBar, game.progressBar, game.clockTimer,
				game.payButton, game.vipButton, multButton(), game.nirvanaButton, game.rankingView };
		for (Group g : hud) {
			// y is capped at 713 so that the 13-pixel window (y + 6 ≤ 719) stays inside the 720
			// rows.
			int x = Math.round(g.getX()), y = Math.min(713, Math.round(g.getY()));
			// The pixels at each HUD group's origin must differ from the bare background at the
			// same spot, which shows that something was drawn there.
			assertTrue(g.getClass().getSimpleName() + " drawn", differs(frame, bg, x, y, x + ox, y + oy));
		}
	}

	@Test // job 7
	public void touchingTheFieldFiresTowardTheTouchForGoldOrOpensTheOffer() throws Exception {
		open();
		SoundPool sounds = (SoundPool) StartScreenTest.field(SoundManager.class, "soundPool").get(SoundManager.instance);
		// The cost of one shot is the current battery's level times the multiplier.
		int cost = game.gameData.levelMap.get(game.gameData.getBatteryId()).getLevel() * game.multiplier;
		int gold = gold();
		press(300, 200);
		// Gold has already dropped before any frame passes, so the charge is made while the touch
		// is handled.
		assertEquals(gold - cost, gold());
		// The shell is looked up inside a frame, so the sprite list is read between an update and
		// a draw.
		float[] shell = inFrame(() -> {
			for (int i = 0; i < game.world.getSpriteCount(); i++) {
				com.bralanix.game.sprite.entity.Sprite s = game.world.getSprite(i);
				if (s.getGroup() == 0) return new float[] { s.getX(), s.getY(), s.getAngle() };
			}
			return null;
		});
		assertNotNull("a shell flies", shell);
		// The angle from the shell to the touch, in degrees. IEEEremainder folds the difference
		// into ±180, so 359 against 1 gives -2, which is within the tolerance of 3.
		double toTouch = Math.toDegrees(Math.atan2(200 - shell[1], 300 - shell[0]));
		assertEquals("heads for the touch", 0, Math.IEEEremainder(shell[2] - toTouch, 360), 3);
		// Exactly one play of blt_sound for the single shot.
		assertEquals(1, shadowOf(sounds).getResourcePlaybacks(R.raw.blt_sound).size());

		game.gameData.setGold(game, 0); // short of gold: the VIP offer, then the gold packs; game paused
		touch(300, 200);
		Dialog offer = shownDialog();
		assertTrue(game.vipDialogOpen);
		assertFalse(running());
		click(offer, R.id.closeBtn);
		Dialog packs = shownDialog();
		assertNotSame(offer, packs);
		click(packs, R.id.payClose);
		assertTrue(running());
		game.gameData.setVip(game, true); // a VIP gets the VIP-pay offer instead
		touch(300, 200);
		click(shownDialog(), R.id.is_vip_closeBtn);
		click(shownDialog(), R.id.payClose);
		// Closing every offer buys nothing, and gold stays at 0.
		assertEquals(0, gold());
		assertTrue(running());
	}

	@Test // job 8
	public void shellsHittingTargetsKillThemForExpGoldAndKillRecords() throws Exception {
		saved(UserData.goldKey, 5000);
		open();
		steerShellsOntoTargets();
		int kills = kills();
		killOne();
		assertTrue("kill records", kills() > kills);
		// A hit marker is held right after the kill and let go once it has finished.
		assertNotNull("hit marker", StartScreenTest.field(Overlay.class, "current").get(Overlay.get()));
		assertTrue("the finished marker is let go",
				waitFor(() -> StartScreenTest.field(Overlay.class, "current").get(Overlay.get()) == null));
		int gold = gold();
		assertTrue("the coin label reaches the counter", waitFor(() -> gold() > gold));
		// Each poll scans the world inside a frame. It succeeds once no group-0 shell and no
		// sprite with a visible Effect is left.
		assertTrue("spent shells and targets leave the field", waitFor(() -> inFrame(() -> {
			for (int i = 0; i < game.world.getSpriteCount(); i++) {
				com.bralanix.game.sprite.entity.Sprite s = game.world.getSprite(i);
				if (s.getGroup() == 0 || ((Effect) s.getTag()).visible) return false;
			}
			return true;
		})));
	}

	@Test // job 9
	public void levelUpsChangeLevelBarAndBatteryWithBadgeThenOfferUnlock6() throws Exception {
		saved(UserData.goldKey, 5000);
		saved(UserData.expKey, 599); // level 3
		open();
		steerShellsOntoTargets();
		Bitmap before = holder.lastFrame();
		int lx = Math.round(game.levelBar.getX()), ly = Math.round(game.levelBar.getY());
		int px = Math.round(game.progressBar.getX()), py = Math.round(game.progressBar.getY());
		killOne(); // to level 4: the multiplier branch
		assertEquals(4, shownLevel());
		// Set inside a frame so the change lands between an update and a draw instead of racing
		// the frame thread.
		inFrame(() -> { game.gameData.setExp(game, 2799); return null; }); // level 7, battery type 4
		killOne(); // to level 8: battery type 5
		assertEquals(8, game.gameData.getCurrentLevel());
		assertEquals(5, game.gameData.loadBatteryId(game));
		// The highest level reached is stored under record_user_level.
		assertEquals(8, GameSettings.getInstance().loadInt(game, "record_user_level", 0));
		// The unlock badge is a ScoreAnimation added to the director's input group.
		assertTrue("unlock badge", inFrame(() -> {
			for (int i = 0; i < game.getDirector().getInputGroup().getChildCount(); i++)
				if (game.getDirector().getInputGroup().getChild(i) instanceof ScoreAnimation) return true;
			return false;
		}));
		Start.passFrames(200);
		// Compared with the frame saved before the kills, at the level bar's own origin.
		assertTrue("level bar redrawn", differs(holder.lastFrame(), before, lx, ly, lx, ly));
		assertTrue("progress from 99% to 0%", differs(holder.lastFrame(), before, px, py, px, py));

		inFrame(() -> { game.gameData.setExp(game, 3599); return null; });
		killOne(); // to level 9 from battery type 5: the unlock-6 offer
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		// After the offer, the stored jiesuo value is 1.
		assertEquals(1, GameSettings.getInstance().loadInt(game, "jiesuo", 0));
		assertEquals(9, shownLevel());
		click(shownDialog(), R.id.closeBtn);
		// Closing the offer resumes the frames.
		assertTrue(running());
	}

	@Test // job 10
	public void sideButtonsStepTheBatteryAndWrap() throws Exception {
		saved(UserData.batteryIdKey, 6);
		open();
		Object barrel = game.batteryBar.getRegion();
		// From battery 6, the right button wraps to 1 and swaps the barrel region.
		tap(game.rightButton);
		assertEquals(1, game.gameData.loadBatteryId(game));
		assertNotSame(barrel, game.batteryBar.getRegion());
		tap(game.leftButton);
		// From 1, the left button wraps back to 6, and a second press goes to 5.
		assertEquals(6, game.gameData.loadBatteryId(game));
		tap(game.leftButton);
		assertEquals(5, game.gameData.loadBatteryId(game));
		GameActivity.unlockLevel = 1; // unlock-6 declined: 6 stays shut and the offer opens again
		tap(game.rightButton);
		assertEquals(5, game.gameData.loadBatteryId(game));
		// With unlockLevel 1, stepping right from 5 leaves 5 and shows a dialog that has a submit
		// button.
		assertNotNull(shownDialog().findViewById(R.id.submit));
	}

	@Test // job 11
	public void multiplierPanelCyclesOneTwoFiveByLevelAndNirvanaClicks() throws Exception {
		saved(UserData.expKey, 600); // level 4: the panel starts at 2
		saved(UserData.goldKey, 5000);
		open();
		int level = game.gameData.levelMap.get(game.gameData.getBatteryId()).getLevel();
		// At level 4 the panel starts at 2, so the first shot costs twice the battery level.
		assertEquals(2 * level, shoot(640, 250));
		tap(multButton());
		// Each tap cycles the multiplier: 2 goes to 1, and 1 goes back to 2.
		assertEquals(level, shoot(640, 250));
		tap(multButton());
		assertEquals(2 * level, shoot(640, 250));
		// With a nirvana counted, the cycle from 2 runs to 5, then to 1.
		GameSettings.getInstance().increaseNirvanaCount(game); // after a nirvana: 2 -> 5 -> 1
		tap(multButton());
		assertEquals(5 * level, shoot(640, 250));
		tap(multButton());
		assertEquals(level, shoot(640, 250));
	}

	@Test // job 12
	public void belowTwoHundredTheClockAddsGoldEveryMinute() throws Exception {
		saved(UserData.goldKey, 185);
		open();
		CountdownTimer clock = game.clockTimer;
		// CountdownTimer's private running flag and its start time, which is kept in whole
		// seconds.
		java.lang.reflect.Field running = StartScreenTest.field(CountdownTimer.class, "running");
		java.lang.reflect.Field start = StartScreenTest.field(CountdownTimer.class, "startTime");
		Callable<Boolean> ticking = () -> inFrame(() -> running.getBoolean(clock));
		// Sets the start time to the current second minus the given seconds, so the clock counts
		// that much time as already gone.
		java.util.function.IntFunction<Callable<Void>> startedAgo =
				seconds -> () -> { start.setLong(clock, System.currentTimeMillis() / 1000 - seconds); return null; };
		assertTrue(ticking.call());
		inFrame(startedAgo.apply(57));
		Start.passFrames(300);
		// 57 seconds is short of a minute, so no gold is added.
		assertEquals(185, gold());
		inFrame(startedAgo.apply(60));
		// At 60 seconds, 5 gold is added: 185 becomes 190.
		assertTrue(waitFor(() -> gold() == 190));
		assertTrue("runs again below 200", ticking.call());
		game.gameData.setVip(game, true);
		inFrame(startedAgo.apply(70)); // a stall past 0
		// 190 + 10 reaches 200, and the clock then stays stopped.
		assertTrue("VIP gets 10", waitFor(() -> gold() == 200));
		assertFalse("stops at 200", ticking.call());
	}

	@Test // job 13
	public void firingFillsNirvanaAndTheFullButtonSendsThePlane() throws Exception {
		GameSettings.getInstance().saveBoolean(RuntimeEnvironment.getApplication(), "nirvana_is_first", true);
		saved("current_cost", 897); // 3 short of the first 900
		saved("nirvana_last_progress", 99);
		saved(UserData.goldKey, 5000);
		open();
		assertEquals(99, game.nirvanaButton.getProgress());
		// Battery 3's shot adds 3: 897 + 3 reaches 900, which shows as 100.
		assertEquals(3, shoot(640, 250)); // battery 3 adds 3
		assertEquals(100, game.nirvanaButton.getProgress());
		tap(game.nirvanaButton);
		// Tapping the full button starts the plane, and PlaneBombManager reports blasting.
		assertTrue("the plane", waitFor(() -> PlaneBombManager.getInstance().isBlasting()));
		assertEquals(0, game.nirvanaButton.getProgress());
		// Each tap on the full button is counted under click_nirvana_count.
		assertEquals(1, GameSettings.getInstance().loadInt(game, "click_nirvana_count", 0));
		assertEquals("first nirvana sets x5", 15, shoot(640, 250));
	}

	@Test // job 14
	public void soundButtonTurnsGameMusicOffAndOn() throws Exception {
		open();
		assertTrue(StartScreenTest.music().isPlaying());
		tap(game.soundButton);
		// The button saves the off state through SoundSettings and stops the music.
		assertFalse(SoundSettings.getInstance(game).loadSoundEnabled(game));
		assertFalse(StartScreenTest.music().isPlaying());
		// The button's image follows the state: the first off image, then the first on image.
		assertSame(game.soundOffImages.get(0), game.soundButton.getRegion());
		tap(game.soundButton);
		assertTrue(SoundSettings.getInstance(game).loadSoundEnabled(game));
		assertTrue(StartScreenTest.music().isPlaying());
		assertSame(game.soundOnImages.get(0), game.soundButton.getRegion());
	}

	@Test // job 15
	public void backOrLeavingOpensThePauseMenu() throws Exception {
		open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// Back is handled on key up and opens the pause menu.
		game.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		Dialog menu = shownDialog();
		assertFalse("paused", running());
		click(menu, R.id.novice_guide);
		Dialog guide = shownDialog();
		assertNotSame(menu, guide);
		// Tapping the guide picture closes only the guide; the menu stays up.
		click(guide, R.id.new_guide_pic);
		assertFalse(guide.isShowing());
		// back_game closes the menu and the frames resume.
		click(menu, R.id.back_game);
		assertFalse(menu.isShowing());
		assertTrue(running());

		// onPause alone shows the menu.
		game.onPause(); // leaving the game
		menu = shownDialog();
		game.onResume();
		game.onWindowFocusChanged(true);
		// Neither onResume nor regaining focus resumes the game while the menu is up; only its
		// close button does.
		assertFalse("back on the menu", running());
		click(menu, R.id.close);
		assertTrue(running());

		game.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		click(shownDialog(), R.id.back_home); // home page
		// back_home finishes the activity.
		assertTrue(game.isFinishing());
	}

	@Test // job 16
	public void levelBarOpensPlayerInfoWithRankingToggle() throws Exception {
		saved(UserData.expKey, 1500); // level 6
		saved(UserData.goldKey, 345);
		open();
		assertTrue(game.rankingView.isVisible());
		tap(game.levelBar);
		Dialog info = shownDialog();
		assertFalse("paused", running());
		String shown = "";
		for (int id : new int[] { R.id.player_info_level, R.id.player_info_gold, R.id.player_info_record_exp,
				R.id.player_info_reocrd_txt, R.id.player_info_npc_record11, R.id.player_info_npc_record26 })
			shown += ((TextView) info.findViewById(id)).getText() + " ";
		// The dialog shows level 6, gold 345, exp 1500, the stored world ranking and two NPC
		// records of 0.
		assertEquals("6 345 1500 " + GameSettings.getInstance().getWorldRanking(game) + " 0 0 ", shown);
		View toggle = info.findViewById(R.id.btn_ranking);
		// Each click flips both the toggle's own visibility and the HUD ranking view.
		toggle.performClick();
		assertEquals(View.GONE, toggle.getVisibility());
		assertFalse(game.rankingView.isVisible());
		toggle.performClick();
		assertEquals(View.VISIBLE, toggle.getVisibility());
		assertTrue(game.rankingView.isVisible());
		click(info, R.id.player_info_close);
		// Closing the info dialog resumes the frames.
		assertTrue(running());
	}
}
