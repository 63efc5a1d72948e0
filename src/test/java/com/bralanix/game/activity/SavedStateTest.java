package com.bralanix.game.activity;

import static org.junit.Assert.*;

import android.app.Activity;

import com.bralanix.game.Start;
import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.userdata.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/** Job 18: what the player has survives pause, resume and a restart of the game. */
@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {

	/** Drops the statics a restarted process would not have (sound, user data, settings, game). */
	static void clearSingletons() throws Exception {
		// Besides what resetState clears, GameSettings and the game instance are dropped, so the
		// next getInstance and launch build new ones that read from storage.
		StartScreenTest.resetState();
		StartScreenTest.field(GameSettings.class, "instance").set(null, null);
		GameActivity.instance = null;
	}

	/** Gives the game its surface and waits until its first update has put the HUD up. */
	static Start.FrameHolder play(GameActivity game) throws Exception {
		Start.FrameHolder holder = Start.showSurface(game);
		// Waits at most 500 rounds of passFrames(20) for the foreground layer to get its first
		// child.
		for (int i = 0; i < 500 && game.getDirector().getForeground().getChildCount() == 0; i++) {
			Start.passFrames(20);
		}
		// This fails if the wait ran out before the HUD layer was attached.
		assertSame(game.getDirector().getForeground(), game.uiLayer.getParent());
		return holder;
	}

	/**
	 * Kept as a field so tearDown destroys the restarted game even when an assertion fails;
	 * destroy skips null if the test stopped before it was made.
	 */
	private GameActivity again;

	/** Ends a game as the system does (its frame thread stops, the shared texture caches clear). */
	static void destroy(GameActivity game) throws Exception {
		if (game != null) {
			// performDestroy is not public on Activity, so it is reached by reflection.
			Method destroy = Activity.class.getDeclaredMethod("performDestroy");
			destroy.setAccessible(true);
			destroy.invoke(game);
		}
	}

	@Before
	public void setUp() throws Exception {
		clearSingletons();
	}

	@After
	public void tearDown() throws Exception {
		destroy(again);
	}

	@Test
	public void playerStateSurvivesPauseResumeAndRestart() throws Exception {
		Start.launch(); // the host's sounds
		ActivityController<GameActivity> run = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = run.get();
		play(game);
		UserData u = game.gameData;
		GameSettings s = GameSettings.getInstance();
		// What play changes: exp, hit rate and kill counts in memory only, the rest saved at once.
		int exp = u.expLevels.get(4).getY() + 1; // level 5
		u.setExp(exp);
		u.setGold(game, 4321);
		u.setBatteryId(game, 5);
		u.setVip(game, true);
		u.setYouhui(game, true);
		u.setNewUser(game, true);
		u.setChaozhi(game, true);
		u.setHaohua(game, true);
		for (int i = 0; i < 3; i++) s.decreaseHitRate(game);
		String tank = u.displayRewards.get(0).getName();
		int kills = s.counts.get(tank) + 2;
		s.incrementCount(tank);
		s.incrementCount(tank);
		s.increaseNirvanaCount(game); // one nirvana: the multiplier goes to 5 from level 4 on
		s.updateNirvanaProgress(game, 225, game.nirvanaButton); // 450 seeded + 225 of 900
		// 450 + 225 = 675 of 900, which is 75 percent.
		assertEquals(75, game.nirvanaButton.getProgress());

		run.pause(); // saves
		run.resume(); // reloads the hit rate
		// The pause must have stored 247, because resume loads the value back.
		assertEquals(247, s.hitRate);
		run.pause().stop().destroy();

		// From here on, everything the second game shows has to come from storage.
		clearSingletons();
		again = Start.enterGame(Start.launch());
		play(again);
		assertNotSame(game, again);
		UserData r = again.gameData;
		assertNotSame(u, r);
		// The four values are joined in one string so a failure shows all of them together.
		assertEquals("4321 " + exp + " 5 5", r.getGold() + " " + r.getExp() + " " + r.getBatteryId() + " " + r.getCurrentLevel());
		assertTrue(r.isVip(again) && r.isYouhui(again) && r.isNewUser(again) && r.isChaozhi(again) && r.isHaohua(again));
		assertTrue(again.vipIcon.isVisible());
		// Every offer has been bought, so all of its buttons stay hidden.
		assertFalse(again.vipButton.isVisible() || again.sharedButton.isVisible() || again.chaozhiButton.isVisible()
				|| again.haohuaButton.isVisible());
		GameSettings s2 = GameSettings.getInstance();
		assertNotSame(s, s2);
		assertEquals(247, s2.hitRate);
		assertEquals(kills, (int) s2.counts.get(tank));
		assertEquals(5, again.multiplier);
		assertEquals(75, again.nirvanaButton.getProgress());
	}
}
