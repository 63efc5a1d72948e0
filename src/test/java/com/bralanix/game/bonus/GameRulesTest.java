package com.bralanix.game.bonus;

import static org.junit.Assert.*;

import android.content.Context;

import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.graphics.TextureLoader;
import com.bralanix.game.userdata.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The GameSettings rules the multiplier, nirvana and world-ranking jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final GameSettings s = GameSettings.getInstance();
	private UserData u;

	@Before
	public void load() {
		UserData.instance = null;
		u = UserData.getInstance(ctx);
	}

	private int cycleAtLevel(int level) {
		u.updateLevel(u.expLevels.get(level - 1).getY());
		s.cycleMultiple(ctx, null, null, null, null);
		return s.getMultiple(ctx);
	}

	@Test
	public void multiplierCyclesByLevelAndNirvanaClicks() {
		assertEquals("below level 4 it stays", 1, cycleAtLevel(3));
		assertEquals("no nirvana yet: 1 and 2", "2 1 2", cycleAtLevel(4) + " " + cycleAtLevel(4) + " " + cycleAtLevel(9));
		s.setMultiple(ctx, 5, null, null, null, null);
		assertEquals(5, cycleAtLevel(4));
		s.increaseNirvanaCount(ctx);
		assertEquals("after a nirvana: 1, 2, 5", "1 2 5 1", cycleAtLevel(4) + " " + cycleAtLevel(4) + " " + cycleAtLevel(4) + " " + cycleAtLevel(4));
	}

	@Test
	public void nirvanaProgressIsSpentOfClicksTimes900ThenOf4700() throws Exception {
		TextureCache c = new TextureCache();
		TextureLoader.setBasePath("gfx/");
		NirvanaButton b = new NirvanaButton(0, 0, TextureLoader.load(c, ctx, "energy_full.png"), null);
		b.setup(0, 0, TextureLoader.load(c, ctx, "mult.png"), TextureLoader.load(c, ctx, "energy_full_press.png"),
				TextureLoader.load(c, ctx, "prg_empty.png"), TextureLoader.load(c, ctx, "energy_char.png"),
				TextureLoader.loadSheet(c, ctx, "call_nirvana.png", 3, 1));
		s.updateNirvanaProgress(ctx, 450, b); // no click yet: of 900
		assertEquals(50, b.getProgress());
		s.saveInt(ctx, "click_nirvana_count", 2);
		s.updateNirvanaProgress(ctx, 900, b); // 1350 of 1800
		assertEquals(75, b.getProgress());
		s.updateNirvanaProgress(ctx, 450, b);
		assertEquals(100, b.getProgress());
		s.updateNirvanaProgress(ctx, 900, b); // full: shots add nothing more
		assertEquals(1800, s.loadInt(ctx, "current_cost", 0));
		s.updateNirvanaProgress(ctx, -1, b); // the plane is sent: empty again
		assertEquals(0, b.getProgress());
		assertEquals(0, s.loadInt(ctx, "current_cost", -1));
		s.saveInt(ctx, "click_nirvana_count", 6);
		s.updateNirvanaProgress(ctx, 2350, b); // from the sixth nirvana on: of 4700
		assertEquals(50, b.getProgress());
	}

	@Test
	public void worldRankingFallsWithExpToOneAndIsKeptFor30Seconds() {
		int last = Integer.MAX_VALUE;
		for (int exp = 0; exp <= 200000; exp += 250) {
			u.setExp(exp);
			s.saveLong(ctx, "last_world_ranking_time", 0); // long ago: computed again
			int rank = s.getWorldRanking(ctx);
			assertTrue("exp " + exp + " rank " + rank + " after " + last, rank <= last);
			last = rank;
		}
		assertEquals(1, last);
		u.setExp(0);
		assertEquals("cached", 1, s.getWorldRanking(ctx));
		s.saveLong(ctx, "last_world_ranking_time", System.currentTimeMillis() - 31000);
		assertEquals(30000, s.getWorldRanking(ctx));
	}
}
