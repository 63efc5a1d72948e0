/*
 * Checks the game-wide rules that GameSettings, the HUD widgets and the battle spawners keep. It
 * covers how the multiplier cycles with level and nirvana count, how nirvana progress fills and
 * empties, and how the world ranking is derived and cached. It also checks that spawners and the
 * plane revealer keep running, and that pooled units are released once. Each test starts from a
 * UserData built anew in load. GameSettings comes from getInstance and keeps its values through
 * the context, so tests write the keys they depend on instead of relying on defaults. Textures are
 * loaded from the gfx/ assets through one TextureCache per test instance.
 */
package com.bralanix.game.bonus;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import com.bralanix.game.battle.Effect;
import com.bralanix.game.battle.EnemySpawner;
import com.bralanix.game.battle.GuidedSpawner;
import com.bralanix.game.battle.TankSpawner;
import com.bralanix.game.data.model.Card;
import com.bralanix.game.data.model.Monster;
import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.graphics.TextureLoader;
import com.bralanix.game.input.InputGroup;
import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.sprite.ProjectileSprite;
import com.bralanix.game.sprite2.SpriteLayer;
import com.bralanix.game.userdata.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The GameSettings, HUD and spawner rules the battle, multiplier, nirvana and ranking jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {
	/**
	 * Robolectric's application context; UserData and GameSettings read and write their values
	 * through it.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Obtained through getInstance rather than built per test, so values it holds carry from one
	 * test method to the next.
	 */
	private final GameSettings s = GameSettings.getInstance();
	private UserData u;

	/**
	 * JUnit 4 makes a new test instance for each test method, so this cache and the textures
	 * loaded into it are not shared between tests.
	 */
	private final TextureCache c = new TextureCache();

	@Before
	public void load() {
		// The static instance is cleared so getInstance below builds UserData anew, and cards,
		// rewards or exp changed by one test do not carry into the next.
		UserData.instance = null;
		u = UserData.getInstance(ctx);
		// Asset names used below, such as "mult.png", are resolved under this base path.
		TextureLoader.setBasePath("gfx/");
	}

	/** Runs the updates on another thread and fails if they do not end within 10 s. */
	private static void finishes(String what, Runnable updates) throws Exception {
		// Wrapping the Runnable in a FutureTask lets get wait with a timeout; an exception thrown
		// by the updates comes back from get as an ExecutionException and also fails the test.
		FutureTask<Void> task = new FutureTask<>(updates, null);
		Thread t = new Thread(task);
		// A daemon thread that is stuck in an endless loop does not keep the JVM alive after the
		// hang has been reported.
		t.setDaemon(true);
		t.start();
		try {
			task.get(10, TimeUnit.SECONDS);
		} catch (java.util.concurrent.TimeoutException e) {
			// Only a timeout becomes this named failure; the stuck thread is left running.
			fail(what + " hangs");
		}
	}

	/**
	 * A zero time step means any progress comes from the number of calls alone, not from elapsed
	 * time.
	 */
	private static void update(Updatable u, int times) {
		for (int i = 0; i < times; i++) u.update(0);
	}

	/** A nirvana button set up on the game's textures. */
	private NirvanaButton nirvanaButton() throws Exception {
		// Builds the button and then sets up its multiplier, pressed, empty-progress and character
		// textures, plus a three-by-one sheet, so progress and draw calls have every texture they
		// use.
		NirvanaButton b = new NirvanaButton(0, 0, TextureLoader.load(c, ctx, "energy_full.png"), null);
		b.setup(0, 0, TextureLoader.load(c, ctx, "mult.png"), TextureLoader.load(c, ctx, "energy_full_press.png"),
				TextureLoader.load(c, ctx, "prg_empty.png"), TextureLoader.load(c, ctx, "energy_char.png"),
				TextureLoader.loadSheet(c, ctx, "call_nirvana.png", 3, 1));
		return b;
	}

	private int cycleAtLevel(int level) {
		// Levels here are one-based: level 4 passes the Y value of expLevels entry 3 to
		// updateLevel.
		u.updateLevel(u.expLevels.get(level - 1).getY());
		// Steps the multiplier once with every optional argument null, then reads the stored value
		// back.
		s.cycleMultiple(ctx, null, null, null, null);
		return s.getMultiple(ctx);
	}

	@Test
	public void multiplierCyclesByLevelAndNirvanaClicks() {
		assertEquals("below level 4 it stays", 1, cycleAtLevel(3));
		// Trace with no nirvana: 1 goes to 2, 2 goes back to 1, and level 9 steps it to 2 again,
		// so only 1 and 2 alternate.
		assertEquals("no nirvana yet: 1 and 2", "2 1 2", cycleAtLevel(4) + " " + cycleAtLevel(4) + " " + cycleAtLevel(9));
		// A 5 written directly, while no nirvana has happened, is expected to stay 5 through the
		// next cycle.
		s.setMultiple(ctx, 5, null, null, null, null);
		assertEquals(5, cycleAtLevel(4));
		s.increaseNirvanaCount(ctx);
		// After one nirvana the 5 left over from the previous step wraps to 1, and the cycle is 1,
		// 2, 5 and back to 1.
		assertEquals("after a nirvana: 1, 2, 5", "1 2 5 1", cycleAtLevel(4) + " " + cycleAtLevel(4) + " " + cycleAtLevel(4) + " " + cycleAtLevel(4));
	}

	@Test
	public void nirvanaProgressIsSpentOfClicksTimes900ThenOf4700() throws Exception {
		NirvanaButton b = nirvanaButton();
		// With a click count of 0 the full cost is 900, so 450 is 50 percent.
		s.updateNirvanaProgress(ctx, 450, b); // no click yet: of 900
		assertEquals(50, b.getProgress());
		// The click count is written straight under the key the progress reads; with 2 clicks the
		// full cost is 2 × 900 = 1800.
		s.saveInt(ctx, "click_nirvana_count", 2);
		s.updateNirvanaProgress(ctx, 900, b); // 1350 of 1800
		assertEquals(75, b.getProgress());
		// 1350 + 450 = 1800 reaches the full cost.
		s.updateNirvanaProgress(ctx, 450, b);
		assertEquals(100, b.getProgress());
		s.updateNirvanaProgress(ctx, 900, b); // full: shots add nothing more
		// The stored cost stays capped at the full cost of 1800 even after another 900.
		assertEquals(1800, s.loadInt(ctx, "current_cost", 0));
		s.updateNirvanaProgress(ctx, -1, b); // the plane is sent: empty again
		assertEquals(0, b.getProgress());
		assertEquals(0, s.loadInt(ctx, "current_cost", -1));
		s.saveInt(ctx, "click_nirvana_count", 6);
		// With 6 clicks the full cost is 4700, not 6 × 900 = 5400, so 2350 is 50 percent.
		s.updateNirvanaProgress(ctx, 2350, b); // from the sixth nirvana on: of 4700
		assertEquals(50, b.getProgress());
	}

	@Test
	public void worldRankingFallsWithExpToOneAndIsKeptFor30Seconds() {
		int last = Integer.MAX_VALUE;
		// Exp rises in steps of 250 up to 200000, and each rank must be no higher than the one
		// before it.
		for (int exp = 0; exp <= 200000; exp += 250) {
			u.setExp(exp);
			s.saveLong(ctx, "last_world_ranking_time", 0); // long ago: computed again
			int rank = s.getWorldRanking(ctx);
			assertTrue("exp " + exp + " rank " + rank + " after " + last, rank <= last);
			last = rank;
		}
		assertEquals(1, last);
		u.setExp(0);
		// Exp has dropped to 0, but the ranking computed within the last 30 s is returned
		// unchanged.
		assertEquals("cached", 1, s.getWorldRanking(ctx));
		// A timestamp 31 s old is past the 30 s limit, so the rank is computed again from exp 0.
		s.saveLong(ctx, "last_world_ranking_time", System.currentTimeMillis() - 31000);
		assertEquals(30000, s.getWorldRanking(ctx));
	}

	@Test
	public void spawnersKeepGoingWithOneCardOrGroupAndArmorOne() throws Exception {
		// The sublist is copied, so the spawners get a list that stays independent of lockedCards.
		ArrayList<Card> two = new ArrayList<>(u.lockedCards.subList(0, 2)); // one pair of tower cards
		GuidedSpawner towers = new GuidedSpawner(new ArrayList<>(u.rewards.subList(0, 3)), two);
		towers.start();
		// Fails as "second tower pair hangs" if 262 updates do not complete within 10 s.
		finishes("second tower pair", () -> update(towers, 262));

		// Leaves exactly one card in the player's card list.
		Card only = u.cards.get(0);
		u.cards.clear();
		u.cards.add(only);
		TankSpawner right = new TankSpawner(ctx, 2, 1);
		right.start();
		finishes("second shell from one card", () -> update(right, 3));

		// Leaves a single group, key 0, holding the two tower cards.
		u.cardsByGroup.clear();
		u.cardsByGroup.put(0, two);
		TankSpawner left = new TankSpawner(ctx, 1, 1);
		left.start();
		finishes("second group change with one group", () -> update(left, 40));

		for (Monster m : u.rewards) { // side-alternating shells only, 1 tick between units
			m.setArmor(1);
			// Every weight except drop index 1 is set to 0, so only that entry can be rolled.
			for (int i = 0; i < m.drops.size(); i++) m.drops.get(i).weight = i == 1 ? 1 : 0;
		}
		TankSpawner sides = new TankSpawner(ctx, 2, 100);
		sides.start();
		// Runs without the timeout guard; the test passes as long as three updates throw nothing.
		update(sides, 3);
	}

	@Test
	public void enemySpawnerResetReleasesItsUnitsOnce() throws Exception {
		EnemySpawner waves = new EnemySpawner(u.shapes, u.rewards, u.displayRewards);
		// The layer has the same bounds the engine tests use, and the spawner is passed in as its
		// own final argument.
		waves.spawn(ctx, new InputGroup(), new SpriteLayer(-150, -150, 1430, 870), c, waves);
		waves.reset();
		// The first reset has returned the units to the Effect pool, so obtain can hand one of
		// them out.
		Effect mine = Effect.obtain(); // a released unit, now someone else's
		waves.reset();
		// If the second reset released the units again, the pool would hold the unit taken above a
		// second time and could hand it out again.
		assertNotSame(mine, Effect.obtain());
	}

	@Test
	public void hudPartsShowLongerRankingsRedrawAfterDetachAndAimDown() throws Exception {
		DigitCounter ranking = new DigitCounter(600, 100, TextureLoader.load(c, ctx, "world_ranking.png"));
		ranking.loadSprites(TextureLoader.loadSheet(c, ctx, "ranking_num.png", 10, 1));
		// Showing a one-digit value first checks that the digits beyond the first become visible
		// once the value grows to five digits.
		ranking.showValue(7);
		ranking.showValue(12345);
		for (int i = 0; i < 5; i++) assertTrue("digit " + i, ranking.getChild(i).isVisible());

		NirvanaButton b = nirvanaButton();
		// Drawing after detach, into a 200 × 200 bitmap with a 1280 × 720 render state, must not
		// throw.
		b.setProgress(40);
		b.detach();
		b.draw(new Canvas(new android.graphics.Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888))),
				new RenderState(0, 0, 1280, 720));

		ProjectileSprite barrel = new ProjectileSprite(640, 600, TextureLoader.load(c, ctx, "energy_full.png"));
		// The target is 100 below the barrel with the same x; y grows downward on the screen, so
		// the expected angle is 90.
		barrel.aimAt(640, 700);
		// Adding 360 before the second modulo brings negative rotations into the 0 to 360 range.
		assertEquals("straight down", 90, ((barrel.getRotation() % 360) + 360) % 360, 0.01);
	}

	@Test
	public void planeRevealerRunsAgainAfterCompleting() throws Exception {
		SlotRevealer plane = new SlotRevealer(640, 720, TextureLoader.load(c, ctx, "b_plane_shadow.png"));
		for (int run = 1; run <= 2; run++) {
			// Each run restarts the same revealer with freshly loaded textures, so the second run
			// checks that a finished revealer can start again.
			plane.start(TextureLoader.load(c, ctx, "n_fly_bomb.png"), TextureLoader.loadSheet(c, ctx, "n_bomb.png", 3, 1), null);
			update(plane, 100);
			assertEquals("run " + run + ": the indicator on the first slot", 476, plane.getIndicator().getX(), 0.01);
			// A further 48 updates finish the run before the next start.
			update(plane, 48);
		}
	}
}
