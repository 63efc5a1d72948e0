/*
 * Turns whitespace-separated configuration tables into game model objects, skipping the first line
 * of each table as a header. Every public method splits the text into lines, splits each line on
 * runs of whitespace and assigns values by column position. Short rows therefore leave later
 * fields unset, and extra columns are ignored. parseTextureRegions, parseHitboxes and parseDrops
 * attach their results to monsters by position, so the monster lists they receive must already be
 * filled, as parseMonsters does. Only drops, monsters, points and actors catch parse errors per
 * cell; the other tables stop at the first bad number.
 */
package com.bralanix.game.data.io;

import android.graphics.RectF;

import com.bralanix.game.data.model.Actor;
import com.bralanix.game.data.model.Animation;
import com.bralanix.game.data.model.Card;
import com.bralanix.game.data.model.DropEntry;
import com.bralanix.game.data.model.Hitbox;
import com.bralanix.game.data.model.Monster;
import com.bralanix.game.data.model.Point;
import com.bralanix.game.data.model.Skill;
import com.bralanix.game.data.model.TextureRegion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置表分析器
 * 
 * 该类用于解析各种配置表（首行为表头，跳过）
 */
public class TableParser {
	//日志标签
	private static final String TAG = TableParser.class.getName();
	
	/**<p>
	 * 方法说明：
	 * <p>对技能配置表进行解析
	 * @param 	text
	 * 			-待解析的文本
	 * 			skills
	 * 			-技能数据容器
	 * */
	public void parseSkills(String text, ArrayList<Skill> skills) {
		// Null text leaves the list untouched; otherwise one Skill is appended per data line, in
		// file order.
		if (text == null) return;
		// Splitting on "\n" alone keeps a trailing "\r", but the whitespace split below treats it
		// as a separator and drops the trailing empty token, so CRLF text parses the same.
		String[] lines = text.split("\n");
		for (int i=0; i<lines.length; i++) {
			if (i == 0 || lines[i] == null) continue;
			// Leading whitespace yields an empty first token, and a blank line yields a single
			// empty token; either makes column 0 fail Integer.parseInt, and here the exception is
			// not caught, so skills added from earlier lines stay in the list.
			String[] fields = lines[i].split("\\s{1,}");
			if (fields == null) continue;
			Skill skill = new Skill();
			// Fields are chosen by column position: a row with four columns sets only key, title,
			// cost and cooldown, and columns past 5 are ignored.
			for (int j=0; j<fields.length; j++) {
				switch (j) {
				case 0: //key: 0
					skill.key = Integer.parseInt(fields[j].trim());
					break;
				case 1: //title: 1
					skill.title = fields[j].trim();
					break;
				case 2: //cost: 2
					skill.cost = Integer.parseInt(fields[j].trim());
					break;
				case 3: //cooldown: 3
					skill.cooldown = Integer.parseInt(fields[j].trim());
					break;
				case 4: //range: 4
					skill.range = Float.parseFloat(fields[j].trim());
					break;
				case 5: //damage: 5
					skill.damage = Float.parseFloat(fields[j].trim());
					break;
				default:
					break;
				}
			}
			skills.add(skill);
		}
	}
	
	/**<p>
	 * 方法说明：
	 * <p>对纹理区域配置表进行解析，并挂到对应怪物上
	 * @param 	text
	 * 			-待解析的文本
	 * 			-monsters
	 * 			-怪物列表
	 * */
	public void parseTextureRegions(String text, ArrayList<Monster> monsters) {
		if (text == null) return;
		final String regex = "\\s{1,}";
		String[] lines = text.split("\n");
		for (int i=0; i<lines.length; i++) {
			if (i == 0 || lines[i] == null) continue;
			String[] fields = lines[i].split(regex);
			if (fields == null) continue;
			// Column 0 is never read, and the region is only stored when the row reaches column 7;
			// otherwise it is built and dropped.
			TextureRegion region = new TextureRegion();
			for (int j=0; j<fields.length; j++) {
				switch (j) {
				case 1:
					region.u = Float.parseFloat(fields[j].trim());
					break;
				case 2:
					region.v = Float.parseFloat(fields[j].trim());
					break;
				case 3:
					region.width = Float.parseFloat(fields[j].trim());
					break;
				case 4:
					region.height = Float.parseFloat(fields[j].trim());
					break;
				case 5:
					region.offsetX = Integer.parseInt(fields[j].trim());
					break;
				case 6:
					region.offsetY = Integer.parseInt(fields[j].trim());
					break;
				case 7: //所属怪物序号（从1开始）
					// Column 7 is a 1-based position in monsters, e.g. 3 selects monsters.get(2).
					// A later row naming the same monster replaces its region, and 0 or a value
					// above the list size throws IndexOutOfBoundsException.
					monsters.get(Integer.parseInt(fields[j].trim()) - 1).region = region;
				default:
					break;
				}
			}
		}
	}
	
	/**<p>
	 * 方法说明：
	 * <p>对碰撞框配置表进行解析，并挂到对应怪物上
	 * @param 	text
	 * 			-待解析的文本
	 * 			-monsters
	 * 			-怪物列表
	 * */
	public void parseHitboxes(String text, ArrayList<Monster> monsters) {
		if (text == null) return;
		final String regex = "\\s{1,}";
		String[] lines = text.split("\n");
		for (int i=0; i<lines.length; i++) {
			if (i == 0 || lines[i] == null) continue;
			String[] fields = lines[i].split(regex);
			if (fields == null) continue;
			// Built column by column as with texture regions; column 0 is not read.
			Hitbox hitbox = new Hitbox();
			for (int j=0; j<fields.length; j++) {
				switch (j) {
				case 1:
					hitbox.x = Float.parseFloat(fields[j].trim());
					break;
				case 2:
					hitbox.y = Float.parseFloat(fields[j].trim());
					break;
				case 3:
					hitbox.width = Float.parseFloat(fields[j].trim());
					break;
				case 4:
					hitbox.height = Float.parseFloat(fields[j].trim());
					break;
				case 5:
					// Any nonzero value, negatives included, makes the hitbox active; only 0
					// disables it.
					int n = Integer.parseInt(fields[j].trim());
					if (n == 0) {
						hitbox.active = false;
					} else {
						hitbox.active = true;
					}
					break;
				case 6: //所属怪物序号（从1开始）
					// Unlike regions, hitboxes accumulate: the list is created on first use and
					// each row appends, so three rows naming monster 2 give monsters.get(1) three
					// hitboxes in file order.
					Monster monster = monsters.get(Integer.parseInt(fields[j].trim()) - 1);
					if (monster.hitboxes == null) {
						monster.hitboxes = new ArrayList<>();
					}
					monster.hitboxes.add(hitbox);
				default:
					break;
				}
			}
		}
	}
	
	/**<p>
	 * 方法说明：
	 * <p>对动画配置表进行解析
	 * @param 	text
	 * 			-待解析的文本
	 * 			-animations
	 * 			-动画容器
	 * */
	public void parseAnimations(String text, ArrayList<Animation> animations) {
		if (text == null) return;
		final String regex = "\\s{1,}";
		String[] lines = text.split("\n");
		for (int i=0; i<lines.length; i++) {
			if (i == 0 || lines[i] == null) continue;
			String[] fields = lines[i].split(regex);
			if (fields == null) continue;
			// Both references are scoped to one row, so later columns depend on columns 0 and 4 of
			// the same row having set them.
			Animation animation = null;
			Animation.Frame frame = null;
			for (int j=0; j<fields.length; j++) {
				switch (j) {
				case 0:
					// Column 0 is a 1-based animation index. Any value larger than the current
					// count appends a new Animation, so with 2 stored both 3 and 9 create the
					// third. A value in range reuses that animation so several rows can add frames
					// to it, while 0 or less throws.
					int n = Integer.parseInt(fields[j].trim());
					if (n > animations.size()) { //n为动画索引
						animation = new Animation();
						animations.add(animation);
					} else {
						animation = animations.get(n - 1);
					}
					break;
				case 1:
					animation.columns = Integer.parseInt(fields[j].trim()); 
					break;
				case 2:
					animation.rows = Integer.parseInt(fields[j].trim());
					break;
				case 3:
					animation.frameCount = Integer.parseInt(fields[j].trim());
					break;
				case 4:
					animation.frameIndex = Integer.parseInt(fields[j].trim());
					// Frame is an inner class, so it must be created through the owning animation
					// instance.
					if (animation.frameIndex != 0) { //创建内部类对象
						if (animation.frames == null) {
							animation.frames = new ArrayList<>();
						}
						frame = animation.new Frame();
						// The frame's duration is copied from column 1 of this same row, which was
						// parsed just before.
						frame.duration = animation.columns;
						animation.frames.add(frame);
					}
					break;
				case 5:
					// With frameIndex 0 no frame was created, so the coordinate columns are
					// skipped; continue advances the column loop, and without it frame would be
					// null here.
					if (animation.frameIndex == 0) {
						continue;
					}
					frame.x = Float.parseFloat(fields[j].trim());
					break;
				case 6:
					if (animation.frameIndex == 0) {
						continue;
					}
					frame.y = Float.parseFloat(fields[j].trim());
					break;
				case 7: //frameTime
					// frameTime, like columns, rows and frameCount, belongs to the animation, so
					// the last row for an index decides its value.
					animation.frameTime = Float.parseFloat(fields[j].trim());
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**<p>
	 * 方法说明：
	 * <p>对区域配置表进行解析
	 * @param 	text
	 * 			-待解析的文本
	 * 			regions
	 * 			-按键分组的区域容器
	 * */
	public void parseRegions(String text, HashMap<String, ArrayList<RectF>> regions) {
		if (text == null) return;
		final String regex = "\\s{1,}";
		String[] lines = text.split("\n");
		for (int i=0; i<lines.length; i++) {
			if (i == 0 || lines[i] == null) continue;
			String[] fields = lines[i].split(regex);
			if (fields == null) continue;
			// Column 0 always exists because split returns at least one token, so every row
			// supplies a key.
			String key = null;
			// Sides missing from a short row keep RectF's default of 0.
			RectF rect = new RectF();
			for (int j=0; j<fields.length; j++) {
				switch (j) {
				case 0: //key
					key = fields[j].trim();
					break;
				case 1: //left
					rect.left = Float.parseFloat(fields[j].trim());
					break;
				case 2: //top
					rect.top = Float.parseFloat(fields[j].trim());
					break;
				case 3: //right
					rect.right = Float.parseFloat(fields[j].trim());
					break;
				case 4: //bottom
					rect.bottom = Float.parseFloat(fields[j].trim());
					break;
				default:
					break;
				}
			}
			// Rectangles sharing a key collect into one list in file order; the list is created on
			// the key's first appearance, and lists already in the map keep growing.
			ArrayList<RectF> container = regions.get(key);
			if (container == null) {
				container = new ArrayList<>();
				regions.put(key, container);
			}
			container.add(rect);
		}
		
	}
	
	/**<p>
	 * 方法说明：
	 * <p>对卡片配置表进行解析
	 * @param 	text
	 * 			-待解析的文本
	 * 			cards
	 * 			-类型为2的卡片输出容器
	 * 			cardsByGroup
	 * 			-其余卡片按group分组的输出容器
	 * */
	public void parseCards(String text, ArrayList<Card> cards, 
			HashMap<Integer, ArrayList<Card>> cardsByGroup) {
		if (text == null) return;
		final String regex = "\\s{1,}";
		String[] lines = text.split("\n");
		for (int i=0; i<lines.length; i++) {
			if (i == 0 || lines[i] == null) continue;
			String[] fields = lines[i].split(regex);
			if (fields == null) continue;
			// Column 0 is not read; columns 1 to 10 fill the card by position.
			Card patch = new Card();
			for (int j=0; j<fields.length; j++) {
				switch (j) {
				case 1: //type
					patch.type = Integer.parseInt(fields[j].trim());
					break;
				case 2: //group id
					patch.group = Integer.parseInt(fields[j].trim());
					break;
				case 3:
					patch.slot = Integer.parseInt(fields[j].trim());
					break;
				case 4:
					patch.rarity = Integer.parseInt(fields[j].trim());
					break;
				case 5:
					patch.count = Integer.parseInt(fields[j].trim());
					break;
				case 6:
					patch.weight = Float.parseFloat(fields[j].trim());
					break;
				case 7:
					patch.ratio = Float.parseFloat(fields[j].trim());
					break;
				case 8:
					patch.scale = Float.parseFloat(fields[j].trim());
					break;
				case 9: 
					patch.cost = Integer.parseInt(fields[j].trim());
					break;
				case 10:
					patch.upkeep = Integer.parseInt(fields[j].trim());
				default:
					break;
				}
			}
			// Type 2 cards go to the flat list; any other type is bucketed by its group column,
			// e.g. two type 1 rows with group 4 both land in cardsByGroup.get(4).
			if (patch.type == 2) {
				cards.add(patch);
			} else {
				ArrayList<Card> group = cardsByGroup.get(patch.group);
				if (group == null) {
					group = new ArrayList<>();
					cardsByGroup.put(patch.group, group);
				}
				group.add(patch);
			}
		}
	}
	
	/**<p>
	 * 方法说明：
	 * <p>对掉落配置表进行解析 
	 * @param 	text
	 * 			-待解析的文本
	 * 			-monsters
	 * 			-序号超出targets时按取模匹配的怪物列表
	 * 			-targets
	 * 			-按序号优先匹配的怪物列表
	 * */
	public void parseDrops(String text, 
			ArrayList<Monster> monsters, ArrayList<Monster> targets) {
		if (text == null) return;
		final String regex = "\\s{1,}";
		String[] lines = text.split("\n");
		for (int i=0; i<lines.length; i++) {
			if (i == 0 || lines[i] == null) continue;
			String[] fields = lines[i].split(regex);
			if (fields == null) continue;
			// Here each cell is parsed in its own try, so a bad cell prints a stack trace and
			// leaves that field unset while the rest of the row and table still load.
			DropEntry drop = new DropEntry();
			for (int j=0; j<fields.length; j++) {
				try {
					switch (j) {
					case 0:
						drop.priority = Integer.parseInt(fields[j]);
						break;
					case 1:
						drop.itemId = Integer.parseInt(fields[j]);
						break;
					case 2: //形如 "a,b" 的字段
						// Column 2 holds a quoted pair such as "2,5", giving minCount 2 and
						// maxCount 5; without a double quote both become -1.
						drop.minCount = parseFirstField(fields[j]);
						drop.maxCount = parseSecondField(fields[j]);
						break;
					case 3:
						drop.weight = Integer.parseInt(fields[j]);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Priorities 1 to targets.size() select targets by 1-based position; larger ones wrap
			// around monsters. With 3 targets and 4 monsters, priority 6 goes to
			// monsters.get((6-1) % 4), i.e. monsters.get(1). This lookup is outside the try, so
			// priority 0 or less, or an empty monsters list when wrapping, throws and ends the
			// parse.
			if (drop.priority <= targets.size()) {
				ArrayList<DropEntry> drops = targets.get(drop.priority - 1).drops;
				// Drop lists are created on first use and appended to, so a monster can collect
				// drops from many rows.
				if (drops == null) {
					drops = new ArrayList<>();
					(targets.get(drop.priority - 1)).drops = drops;
				}
				drops.add(drop);
			} else {
				ArrayList<DropEntry> drops = (monsters.get((drop.priority - 1) % monsters.size())).drops;
				if (drops == null) {
					drops = new ArrayList<>();
					(monsters.get((drop.priority - 1) % monsters.size())).drops = drops;
				}
				drops.add(drop);
			}
		}
	}
	
	/**<p>
	 * 方法说明：
	 * <p>对怪物配置表进行解析 
	 * @param 	text
	 * 			-待解析的文本
	 * 			-elite
	 * 			-getMagic()为2的怪物列表
	 * 			-normal
	 * 			-其余怪物列表
	 * */
	public void parseMonsters(String text, 
			ArrayList<Monster> elite, ArrayList<Monster> normal) {
		if (text == null) return;
		final String regex = "\\s{1,}";
		String[] lines = text.split("\n");
		for (int i=0; i<lines.length; i++) { 
			if (i == 0 || lines[i] == null) continue;
			String[] fields = lines[i].split(regex);
			if (fields == null) continue;
			// As with drops, each cell is parsed separately so one bad value does not discard the
			// monster.
			Monster monster = new Monster();
			for (int j=0; j<fields.length; j++) {
				try {
					switch (j) {
					case 0:
						monster.setLevel(Integer.parseInt(fields[0].trim())); 
						break;
					case 1: 
						monster.setName(fields[1]);
						break;
					case 2:
						monster.setScale(Float.parseFloat(fields[2]));
						break;
					case 3:
						monster.setAttack(Integer.parseInt(fields[3]));
						break;
					case 4:
						monster.setDefense(Integer.parseInt(fields[4]));
						break;
					case 5: //形如 "a,b" 的字段
						// Agility and luck share one quoted pair column, e.g. "4,9" sets agility 4
						// and luck 9.
						monster.setAgility(parseFirstField(fields[5]));
						monster.setLuck(parseSecondField(fields[5]));
						break;
					case 6:
						monster.setHealth(Integer.parseInt(fields[6]));
						break;
					case 7:
						monster.setMana(Integer.parseInt(fields[7]));
						break;
					case 8:
						monster.setMagic(Integer.parseInt(fields[8].trim()));
						break;
					case 9:
						monster.setArmor(Integer.parseInt(fields[9].trim()));
						break;
					case 10:
						String n = fields[10].trim();
						// The literal text null marks a monster without a texture, since the
						// column cannot be left empty without shifting later columns.
						if ("null".equals(n)) {
							monster.setTexture(null);
						} else {
							monster.setTexture(n);
						}
						break;
					case 11:
						monster.setDescription(fields[11].trim());
						break;
					case 12:
						monster.setWeight(Float.parseFloat(fields[12].trim()));
						break;
					case 13:
						monster.setHeight(Float.parseFloat(fields[13].trim()));
						break;
					case 14:
						monster.setX(Float.parseFloat(fields[14].trim()));
						break;
					case 15:
						monster.setY(Float.parseFloat(fields[15].trim()));
						break;
					case 16:
						monster.experience = Integer.parseInt(fields[16].trim());
						break;
					case 17:
						monster.speed = Float.parseFloat(fields[17].trim());
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Magic 2 routes the monster to elite and any other value to normal; positions in
			// these lists are what the region, hitbox and drop tables index by.
			if (monster.getMagic() == 2) {
				elite.add(monster);
			} else {
				normal.add(monster);
			}
		}
	}

	/**<p>
	 * 方法说明：
	 * <p>对坐标点配置表进行解析
	 * @param 	text
	 * 			-待解析的文本
	 * */
	public ArrayList<Point> parsePoints(String text) {
		// Null text gives null, while a table holding only the header gives an empty list.
		if (text == null) return null;
		final String regex = "\\s{1,}";
		String[] lines = text.split("\n");
		ArrayList<Point> objects = new ArrayList<Point>(); 
		for (int i=0; i<lines.length; i++) { 
			if (i == 0 || lines[i] == null) continue;
			String[] fields = lines[i].split(regex);
			if (fields == null) continue;
			// A point is added even when its coordinates are missing or fail to parse.
			Point point = new Point();
			for (int j=0; j<fields.length; j++) {
				try {
					switch (j) {
					case 0:
						point.setX(Integer.parseInt(fields[0].trim())); 
						break;
					case 1: 
						point.setY(Integer.parseInt(fields[1].trim())); 
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			objects.add(point);
		}
		return objects;
	}
	
	/**<p>
	 * 方法说明：
	 * <p>对角色配置表进行解析 
	 * @param 	text
	 * 			-待解析的文本
	 * @return 	configs
	 * 			-以level为键的角色配置表
	 * */
	public Map<Integer, Actor> parseActors(String text) {
		if (text == null) return null;
		final String regex = "\\s{1,}";
		String[] lines = text.split("\n");
		Map<Integer, Actor> configs = new HashMap<Integer, Actor>(); 
		for (int i=0; i<lines.length; i++) {
			if (i == 0 || lines[i] == null) continue;
			String[] fields = lines[i].split(regex);
			if (fields == null) continue;
			Actor actor = new Actor();
			for (int j=0; j<fields.length; j++) {
				try {
					switch (j) {
					case 0: //level
						actor.setLevel(Integer.parseInt(fields[0].trim())); 
						break;
					case 1: //name
						actor.setName(fields[1]);
						break;
					case 2: //hp
						actor.setHp(Integer.parseInt(fields[2]));
						break;
					case 3: //mp
						actor.setMp(Integer.parseInt(fields[3]));
						break;
					case 4: //strength
						actor.setStrength(Integer.parseInt(fields[4]));
						break;
					case 5:
						actor.setAgility(Integer.parseInt(fields[5]));
						break;
					case 6:
						actor.setIntelligence(Integer.parseInt(fields[6]));
						break;
					case 7:
						actor.setDexterity(Integer.parseInt(fields[7]));
						break;
					case 8:
						actor.setIcon(fields[8]);
						break;
					case 9:
						actor.setModel(fields[9].trim());
						break;
					case 10:
						String n = fields[10].trim();
						// Same convention as monster textures: the literal null means no sound.
						if ("null".equals(n)) {
							actor.setSound(null);
						} else {
							actor.setSound(n);
						}
						break;
					case 11:
						actor.setX(Float.parseFloat(fields[j].trim()));
						break;
					case 12:
						actor.setY(Float.parseFloat(fields[j].trim()));
						break;
					case 13:
						actor.setWidth(Float.parseFloat(fields[j].trim()));
						break;
					case 14:
						actor.setHeight(Float.parseFloat(fields[j].trim()));
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Actors are keyed by level, so a later row with the same level replaces the earlier
			// actor.
			configs.put(actor.getLevel(), actor);
		}
		return configs;
	}
	
	/**
	 * Parses the part before the comma of a quoted pair, e.g. "\"3,7\"" gives 3. Input without a
	 * double quote, null included, gives -1, as does a non-numeric first part after its stack
	 * trace is printed.
	 */
	private int parseFirstField(String in) {
		if (in != null && in.contains("\"")) {
			String temp = in.replace("\"", "");
			String[] result = temp.split(",");
			try {
				return Integer.parseInt(result[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	/**
	 * Takes the part after the comma, so "\"3,7\"" gives 7. A pair without a comma makes result[1]
	 * throw ArrayIndexOutOfBoundsException, which is not caught here but by the callers' per-cell
	 * handlers.
	 */
	private int parseSecondField(String in) {
		if (in != null && in.contains("\"")) {
			String temp = in.replace("\"", "");
			String[] result = temp.split(",");
			try {
				return Integer.parseInt(result[1]); 
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
}
