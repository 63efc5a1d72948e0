/*
 * Feeds TableParser small tab-separated tables built in memory. It checks which columns fill which
 * fields, which list or map slot each row goes to, and what happens to short rows and bad fields.
 * The table helper puts a numeric header row in front of the rows, and the parser must skip it.
 * The s helper joins values into one space-separated string, so a whole row's fields can be
 * compared in one assertEquals. Most parsers tested keep a row with a bad field and leave that
 * field at its default; parseSkills instead throws NumberFormatException. StreamReader's GBK
 * decoding and Monster and DropEntry's weighted picks and count ranges are checked as well.
 */
package com.bralanix.game.data;

import static org.junit.Assert.*;

import android.graphics.RectF;

import com.bralanix.game.data.io.StreamReader;
import com.bralanix.game.data.io.TableParser;
import com.bralanix.game.data.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.*;

/** The tab tables' columns, row routing and malformed rows as TableParser handles them. */
@RunWith(RobolectricTestRunner.class)
public class TableRulesTest {
	private final TableParser p = new TableParser();

	/**
	 * The header ends in a bare LF while the rows after it are joined with CRLF, so both line
	 * endings go through the parser.
	 */
	private static String table(String... rows) {
		return "1\t2\t3\t4\t5\t6\t7\t8\n" + String.join("\r\n", rows); // header row is skipped even if numeric
	}

	/**
	 * Each value prints through its own toString, so floats show as "12.0" and ints without a
	 * decimal; the expected strings depend on each field's type.
	 */
	private static String s(Object... v) {
		StringBuilder b = new StringBuilder();
		for (Object o : v) b.append(o).append(' ');
		return b.toString().trim();
	}

	@Test
	public void npcAndWeaponColumnsAndBadFields() {
		ArrayList<Monster> planes = new ArrayList<>(), tanks = new ArrayList<>();
		// The first row fills every column. The plane row's texture is "null". The third row has
		// "?" and "x" in numeric fields.
		p.parseMonsters(table("7\ttank\t1.5\t3\t4\t\"5,6\"\t8\t9\t1\t10\tturret\tshadow\t12\t13\t14\t15\t16\t17.5",
				"8\tplane\t2\t1\t1\t\"0,0\"\t1\t1\t2\t1\tnull", "9\tbad\t1\t?\t4\t\"x\"\t5\t6\t?"), planes, tanks);
		// Magic 1 sends the tank row into the second list.
		Monster t = tanks.get(0);
		// The quoted "5,6" in the sixth column is not among the values checked; health is read
		// from the seventh column.
		assertEquals("7 tank 1.5 3 4 8 9 1 10 turret shadow 12.0 13.0 14.0 15.0 16 17.5", s(t.getLevel(), t.getName(),
				t.getScale(), t.getAttack(), t.getDefense(), t.getHealth(), t.getMana(), t.getMagic(), t.getArmor(),
				t.getTexture(), t.getDescription(), t.getWeight(), t.getHeight(), t.getX(), t.getY(), t.experience, t.speed));
		assertEquals(1, planes.size()); // magic 2 goes to the first list
		assertNull(planes.get(0).getTexture()); // "null" means none
		Monster bad = tanks.get(1); // bad fields keep defaults, the row and later fields stay
		// The bad row's magic "?" falls back to 0, and the row still goes to the second list, at
		// index 1.
		assertEquals("bad 0 4 5 0", s(bad.getName(), bad.getAttack(), bad.getDefense(), bad.getHealth(), bad.getMagic()));

		// Results are keyed by level: the two rows for level 3 share a key, and "x" as a level
		// falls back to 0.
		Map<Integer, Actor> w = p.parseActors(table("2\tb2\t1\t40\t30\t5\t0\t10\ticon\tmodel\tsnd\t1\t-30\t2\t30",
				"3\told", "3\tnew", "x\tnolevel"));
		Actor a = w.get(2);
		// The seventh column, "0", is not among the values checked; dexterity is read from the
		// eighth.
		assertEquals("2 b2 1 40 30 5 10 icon model snd 1.0 -30.0 2.0 30.0", s(a.getLevel(), a.getName(), a.getHp(),
				a.getMp(), a.getStrength(), a.getAgility(), a.getDexterity(), a.getIcon(), a.getModel(), a.getSound(),
				a.getX(), a.getY(), a.getWidth(), a.getHeight()));
		assertEquals("new", w.get(3).getName()); // same level: the later row wins
		assertEquals("nolevel", w.get(0).getName());
		assertEquals(3, w.size());
		// A sound column of "null" gives a null sound, as the texture column does for monsters.
		assertNull(p.parseActors(table("1\tb\t1\t1\t1\t1\t0\t1\ti\tm\tnull")).get(1).getSound());
	}

	@Test
	public void dropsRouteByPriorityAndParseQuotedRange() {
		ArrayList<Monster> planes = new ArrayList<>(), tanks = new ArrayList<>();
		// Three monsters per list give target indexes 0 to 2.
		for (int i = 0; i < 3; i++) { planes.add(new Monster()); tanks.add(new Monster()); }
		// Priorities 2 and 3 go to tanks and priorities 4 and 6 go to planes, at index (priority -
		// 1) % 3.
		p.parseDrops(table("2\t1\t\"3,7\"\t50", "2\t3\t4,6\t?", "3\t0\t\"1,1\"\t5", "4\t0\t\"1,1\"\t5",
				"6\t0\t\"1,1\"\t5"), planes, tanks);
		DropEntry d = tanks.get(1).drops.get(0);
		assertEquals("2 1 3 7 50", s(d.priority, d.itemId, d.minCount, d.maxCount, d.weight));
		DropEntry bad = tanks.get(1).drops.get(1); // unquoted pair gives -1, bad weight stays 0, row kept
		assertEquals("3 -1 -1 0", s(bad.itemId, bad.minCount, bad.maxCount, bad.weight));
		assertEquals(1, tanks.get(2).drops.size()); // priority 3 = last target
		// Drops stay null on any monster that no row was routed to.
		assertNull(tanks.get(0).drops);
		assertEquals(1, planes.get(0).drops.size()); // priority 4 wraps: (4-1) % 3 = 0
		assertEquals(1, planes.get(2).drops.size()); // priority 6: (6-1) % 3 = 2
		assertNull(planes.get(1).drops);
		// Priority 0 gives (0 - 1) % 3 = -1 in Java, so the list lookup throws.
		assertThrows(IndexOutOfBoundsException.class, () -> p.parseDrops(table("0\t0\t\"1,1\"\t1"), planes, tanks));
	}

	@Test
	public void marksAndFireSpotsAttachToOneBasedOwner() {
		ArrayList<Monster> ms = new ArrayList<>(Arrays.asList(new Monster(), new Monster()));
		// The owner is the last column and is one-based: the 2 ending the first row attaches its
		// region to index 1. The second row has only seven columns.
		p.parseTextureRegions(table("1\t10\t2\t40\t8\t-1\t27\t2", "2\t5\t5\t5\t5\t5\t5"), ms);
		TextureRegion r = ms.get(1).region;
		assertEquals("10.0 2.0 40.0 8.0 -1 27", s(r.u, r.v, r.width, r.height, r.offsetX, r.offsetY));
		assertNull(ms.get(0).region); // the short row is dropped
		// Each row is x, y, width, height, active flag and one-based owner after the first column;
		// the 6-column last row adds no hit box. The negative width -13 is kept as given.
		p.parseHitboxes(table("1\t1\t2\t-13\t8\t1\t1", "2\t3\t4\t5\t6\t0\t1", "3\t0\t0\t1\t1\t7\t2", "4\t0\t0\t1\t1\t1"), ms);
		Hitbox h = ms.get(0).hitboxes.get(0);
		assertEquals("1.0 2.0 -13.0 8.0 true", s(h.x, h.y, h.width, h.height, h.active));
		assertEquals(2, ms.get(0).hitboxes.size());
		assertFalse(ms.get(0).hitboxes.get(1).active);
		assertTrue(ms.get(1).hitboxes.get(0).active); // any non-zero turns it on
		assertEquals(1, ms.get(1).hitboxes.size());
		// Owner 3 with only two monsters is index 2, which is out of range.
		assertThrows(IndexOutOfBoundsException.class, () -> p.parseHitboxes(table("1\t0\t0\t1\t1\t1\t3"), ms));
	}

	@Test
	public void pathsFramesCardsAreasAndItems() {
		ArrayList<Animation> paths = new ArrayList<>();
		// Rows sharing the first column 2 build one Animation with two frames. "-" in the first
		// row leaves those fields unset.
		p.parseAnimations(table("1\t1\t3\t150\t0\t-\t-\t40", "2\t7\t0\t90\t1\t1300\t200\t0", "2\t7\t0\t90\t2\t1360\t360\t5"), paths);
		assertEquals(2, paths.size());
		Animation line = paths.get(0), fr = paths.get(1);
		assertEquals("1 3 150 0 40.0 null", s(line.columns, line.rows, line.frameCount, line.frameIndex, line.frameTime, line.frames));
		Animation.Frame f = fr.frames.get(1);
		// Frame 1 holds the second row's 7, 1360 and 360. The frameTime of 5 is the later row's
		// value, replacing the 0 before it.
		assertEquals("2 7 1360.0 360.0 5.0", s(fr.frames.size(), f.duration, f.x, f.y, fr.frameTime));

		ArrayList<Card> cards = new ArrayList<>();
		HashMap<Integer, ArrayList<Card>> groups = new HashMap<>();
		// The first card has group 0 and is kept in the card list; the two rows with group 4 go
		// only into the group map.
		p.parseCards(table("9\t2\t0\t320\t1\t2\t3.5\t0.02\t270\t80\t1", "1\t1\t4\t0\t0\t0\t0\t0\t0\t0\t0",
				"2\t1\t4\t0\t0\t0\t0\t0\t0\t0\t0"), cards, groups);
		Card c = cards.get(0);
		assertEquals("2 0 320 1 2 3.5 0.02 270.0 80 1", s(c.type, c.group, c.slot, c.rarity, c.count, c.weight,
				c.ratio, c.scale, c.cost, c.upkeep));
		assertEquals(1, cards.size());
		assertEquals(2, groups.get(4).size());

		HashMap<String, ArrayList<RectF>> areas = new HashMap<>();
		// Regions are keyed by file name, and each row appends one left, top, right, bottom
		// rectangle.
		p.parseRegions(table("tank1.png\t-18\t-25\t18\t25", "tank1.png\t1\t2\t3\t4"), areas);
		assertEquals(new RectF(-18, -25, 18, 25), areas.get("tank1.png").get(0));
		assertEquals(2, areas.get("tank1.png").size());

		ArrayList<Skill> items = new ArrayList<>();
		// The row "5" is kept with cost left at 0.
		p.parseSkills(table("4\tnet4.png\t5\t2\t-3.5\t6", "5"), items);
		Skill k = items.get(0);
		assertEquals("4 net4.png 5 2 -3.5 6.0 0", s(k.key, k.title, k.cost, k.cooldown, k.range, k.damage, items.get(1).cost));
		// no per-field guard here: a bad number throws and keeps the rows read before it
		assertThrows(NumberFormatException.class, () -> p.parseSkills(table("6\tnet\t1\t1\t0\t0", "7\tnet\tx"), items));
		// The row read before the one that threw is kept: 2 + 1 = 3 items.
		assertEquals(3, items.size());

		// "x" as the second value leaves y at 0 while the row is kept.
		ArrayList<Point> lv = p.parsePoints(table("1\t0", "2\tx"));
		assertEquals("1 0 2 0", s(lv.get(0).getX(), lv.get(0).getY(), lv.get(1).getX(), lv.get(1).getY()));
		assertNull(p.parsePoints(null)); // an unreadable asset hands the parser null
		assertNull(p.parseActors(null));
		// Null text adds nothing and does not throw.
		p.parseSkills(null, items);
		assertEquals(3, items.size());
	}

	@Test
	public void gbkTextIsReadWholeAcrossBufferEdges() throws Exception {
		StringBuilder b = new StringBuilder("a");
		// Each of these two characters is two bytes in GBK, and the leading "a" is one, making
		// 6001 bytes in which every even byte offset falls inside a character.
		for (int i = 0; i < 3000; i++) b.append("配置");
		String text = b.toString();
		assertEquals(text, StreamReader.readText(new ByteArrayInputStream(text.getBytes("GBK")), "GBK"));
	}

	@Test
	public void weightedDropPickAndCountRange() {
		Monster m = new Monster();
		m.drops = new ArrayList<>();
		for (int w : new int[] { 0, 5, 0, 3 }) { DropEntry d = new DropEntry(); d.weight = w; m.drops.add(d); }
		int[] seen = new int[4];
		// rollDrop returns an index into drops; with weights 5 and 3 out of 8, about 250 and 150
		// of 400 rolls are expected, so the bounds 100 and 50 leave a wide margin.
		for (int i = 0; i < 400; i++) seen[m.rollDrop()]++;
		assertEquals(0, seen[0] + seen[2]); // weight 0 is never picked
		assertTrue(seen[1] > 100 && seen[3] > 50);
		DropEntry d = new DropEntry();
		d.minCount = 3;
		d.maxCount = 5;
		// Seven slots cover counts 0 to 6, so a count just outside the range 3 to 5 on either side
		// is still caught.
		int[] counts = new int[7];
		for (int i = 0; i < 300; i++) counts[d.getCount()]++;
		assertEquals(0, counts[0] + counts[1] + counts[2] + counts[6]);
		assertTrue(counts[3] > 0 && counts[4] > 0 && counts[5] > 0); // both ends included
		d.minCount = d.maxCount = 4;
		// When minCount equals maxCount, getCount returns that value.
		assertEquals(4, d.getCount());
	}
}
