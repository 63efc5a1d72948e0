/*
 * Tests UserData against the app's bundled tables and saved prefs: the parsed lists, persistence
 * across a reload, level and progress from exp thresholds, and the highest unlocked battery.
 * UserData.instance is cleared before and after every test, so each getInstance call builds a
 * fresh object from resources and prefs. The last two tests construct UserData directly and
 * replace expLevels or levelMap with small hand-made tables.
 */
package com.bralanix.game.userdata;

import static org.junit.Assert.*;

import android.content.Context;

import com.bralanix.game.data.model.Actor;
import com.bralanix.game.data.model.Card;
import com.bralanix.game.data.model.Monster;
import com.bralanix.game.data.model.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** UserData: the ten tables it loads, saved values, level from exp, progress and battery unlocks. */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	@After
	public void reset() {
		UserData.instance = null;
	}

	/**
	 * Pairs the arguments as (level, exp needed): levels(1, 0, 2, 100) gives Point(1, 0) and
	 * Point(2, 100). An odd count reads past the end of the array.
	 */
	private static ArrayList<Point> levels(int... xy) {
		ArrayList<Point> l = new ArrayList<>();
		for (int i = 0; i < xy.length; i += 2) { Point p = new Point(); p.setX(xy[i]); p.setY(xy[i + 1]); l.add(p); }
		return l;
	}

	/**
	 * The current level's threshold, at index lv - 1, must not exceed exp; unless this is the last
	 * level, exp must also stay below the next threshold.
	 */
	private static void assertLevelFits(UserData u) {
		int lv = u.getCurrentLevel();
		assertTrue(u.expLevels.get(lv - 1).getY() <= u.getExp());
		assertTrue(lv == u.expLevels.size() || u.getExp() < u.expLevels.get(lv).getY());
	}

	@Test
	public void loadsAllTenTablesIntoTheirLists() {
		UserData u = UserData.getInstance(ctx);
		for (int id = 1; id <= u.levelMap.size(); id++) { // weapon.txt: battery ids 1..n; 6 is the unlock-6 one
			assertEquals(id, u.levelMap.get(id).getLevel());
			assertNotNull(u.hitBoxes.get(u.levelMap.get(id).getIcon())); // workArea.txt has each shell
		}
		assertTrue(u.levelMap.size() >= 6);
		for (int i = 0; i < u.expLevels.size(); i++) { // pexp.txt: level i+1 at index i, exp rising
			assertEquals(i + 1, u.expLevels.get(i).getX());
			assertTrue(i == 0 || u.expLevels.get(i).getY() > u.expLevels.get(i - 1).getY());
		}
		assertEquals(6, u.rewards.size()); // npc.txt: six planes (magic 2) and six tanks
		assertEquals(6, u.displayRewards.size());
		for (Monster m : u.rewards) { // planes: drops (enemyNumAndPathtype) and fire spots (planefireinfo)
			assertEquals(2, m.getMagic());
			assertFalse(m.drops.isEmpty());
			assertFalse(m.hitboxes.isEmpty());
			assertNotNull(u.hitBoxes.get(m.getName()));
		}
		for (Monster m : u.displayRewards) { // tanks: drops and track marks (tankmarkingInfo)
			assertNotEquals(2, m.getMagic());
			assertFalse(m.drops.isEmpty());
			assertNotNull(m.region);
			assertNotNull(u.hitBoxes.get(m.getName()));
		}
		assertFalse(u.shapes.isEmpty()); // rewardGate.txt
		assertTrue(u.mapItems.size() >= 12); // bombinfo.txt: markers 1-6 and blasts 7-12
		assertFalse(u.cardsByGroup.isEmpty()); // mapTable.txt
		assertFalse(u.cards.isEmpty());
		assertFalse(u.lockedCards.isEmpty());
		// Cards are split by upkeep: zero goes to cards, anything else to lockedCards.
		for (Card c : u.cards) assertEquals(0, c.upkeep);
		for (Card c : u.lockedCards) assertNotEquals(0, c.upkeep);
	}

	@Test
	public void savedValuesReloadAfterClearAndLevelFollowsExp() {
		UserData u = UserData.getInstance(ctx);
		assertEquals(UserData.defaultGold, u.getGold()); // a new player
		assertEquals(110, u.getExp());
		assertEquals(3, u.getBatteryId());
		assertLevelFits(u);
		u.setGold(ctx, 55);
		u.setExp(ctx, 350);
		u.setBatteryId(ctx, 5);
		// Setting exp without a context changes only memory, so the reload below still reads the
		// saved 350.
		u.setExp(9999); // memory only
		u.clear();
		assertNull(UserData.instance);
		UserData r = UserData.getInstance(ctx);
		assertNotSame(u, r);
		assertEquals("55 350 5", r.getGold() + " " + r.getExp() + " " + r.getBatteryId());
		assertLevelFits(r);
		assertTrue(r.getCurrentLevel() > 2);
	}

	@Test
	public void levelBoundariesAndProgress() {
		UserData u = new UserData(ctx);
		u.expLevels = levels(1, 0, 2, 100, 3, 300);
		// Rows are {exp, level, progress%}. For example, exp 150 lies between the thresholds 100
		// and 300, so progress is (150 - 100) * 100 / 200 = 25. Exp 299 gives 99.5, shown as 99.
		// At the top level, progress stays at 100.
		int[][] expLevelProgress = { { 0, 1, 0 }, { 99, 1, 99 }, { 100, 2, 0 }, { 150, 2, 25 }, { 299, 2, 99 },
				{ 300, 3, 100 }, { 9000, 3, 100 } };
		for (int[] c : expLevelProgress) {
			u.setExp(c[0]);
			u.updateLevel(c[0]);
			assertEquals(c[0] + " " + c[1] + " " + c[2], c[0] + " " + u.getCurrentLevel() + " " + u.getLevelProgress());
		}
		u.expLevels = levels(1, 50, 2, 100);
		// Exp 10 is below the first threshold of 50, yet the level still reads 1 and never 0.
		u.updateLevel(10); // below the first step: still the first level
		assertEquals(1, u.getCurrentLevel());
	}

	@Test
	public void highestBatteryUnlockedByLevel() {
		UserData u = new UserData(ctx);
		u.expLevels = levels(1, 0, 2, 10, 3, 20, 4, 30, 5, 40);
		u.levelMap = new HashMap<>();
		int[] needs = { 1, 1, 2, 5 }; // battery id i+1 needs level needs[i] (the agility column)
		for (int i = 0; i < needs.length; i++) { Actor a = new Actor(); a.setLevel(i + 1); a.setAgility(needs[i]); u.levelMap.put(i + 1, a); }
		// Battery i + 1 unlocks at level needs[i]. Level 1 unlocks batteries 1 and 2, so 2 is the
		// best; level 2 adds battery 3; levels 3 and 4 add nothing; level 5 adds battery 4.
		int[] best = { 2, 3, 3, 3, 4 };
		for (int lv = 1; lv <= 5; lv++) {
			u.updateLevel((lv - 1) * 10);
			assertEquals("level " + lv, best[lv - 1], u.computeTopBattery());
		}
		u.levelMap.get(1).setAgility(3);
		// With battery 1 raised to level 3 and the player at level 1, no battery qualifies and the
		// result is 1.
		u.updateLevel(0); // nothing unlocked yet: battery 1
		assertEquals(1, u.computeTopBattery());
	}
}
