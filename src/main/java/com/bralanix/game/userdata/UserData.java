/*
 * A singleton, created on first use, that holds the game tables read by DataLoader and the
 * player's progress stored through PrefsStore. The constructor runs init, which loads the tables,
 * moves cards into the locked list, reads the battery id, exp and gold, works out the level, and
 * then loads GameSettings. The flag getters read preferences again on each call, and the setters
 * write straight through. clear empties the tables, resets the counters and drops the instance, so
 * the next getInstance rebuilds everything.
 */
package com.bralanix.game.userdata;

import android.content.Context;
import android.graphics.RectF;

import com.bralanix.game.bonus.GameSettings;
import com.bralanix.game.data.DataLoader;
import com.bralanix.game.data.model.Actor;
import com.bralanix.game.data.model.Animation;
import com.bralanix.game.data.model.Card;
import com.bralanix.game.data.model.Monster;
import com.bralanix.game.data.model.Point;
import com.bralanix.game.data.model.Skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserData extends PrefsStore {
	public static UserData instance = null;
	/**
	 * Only the Context from the call that creates the instance is used for loading, and later
	 * calls ignore their argument.
	 */
	public static UserData getInstance(Context c) {
		if (instance == null) {
			instance = new UserData(c);
		}
		return instance;
	}
	public ArrayList<Monster> rewards = new ArrayList<Monster>();
	public ArrayList<Monster> displayRewards = new ArrayList<Monster>();
	public Map<Integer, Actor> levelMap;
	public ArrayList<Point> expLevels;
	public ArrayList<Card> cards = new ArrayList<Card>();
	public ArrayList<Card> lockedCards = new ArrayList<Card>();
	public HashMap<Integer, ArrayList<Card>> cardsByGroup = new HashMap<Integer, ArrayList<Card>>();
	/**
	 * Filled by loadWorkAreas and keyed by icon name. FireEmitter.emit reads it to give each
	 * bullet its hit boxes.
	 */
	public HashMap<String,ArrayList<RectF>> hitBoxes = new HashMap<String,ArrayList<RectF>>();
	public ArrayList<Animation> shapes = new ArrayList<Animation>();
	public ArrayList<Skill> mapItems = new ArrayList<Skill>();
	private int batteryId = 3;
	private int currentLevel = 1;
	private int exp = 0;
	private int topBattery = 3;
	private int gold = 0;
	public boolean vip = false;
	public boolean newUser = false;
	public boolean chaozhi = false;
	public boolean haohua = false;
	public boolean youhui = false;
	public static String expKey = "USER_EXP";
	public static String goldKey = "USER_GOLD";
	public static String batteryIdKey = "USER_BATTERYID";
	public static String vipKey="USER_VIP";
	public static String newUserKey="USER_NEW";
	public static String chaozhiKey="USER_CHAOZHI";
	public static String haohuaKey="USER_HAOHUA";
	public static String youhuiKey="USER_YOUHUI";
	
	public static int expStep = 50;
	public static int expCap = 555;
	public static int defaultGold = 200;

	/**
	 * Only the numeric fields are reset, and the boolean flags keep their values.
	 */
	void resetState() {
		batteryId = 3;
		currentLevel = 1;
		exp = 0;
		topBattery = 3;
		gold = 0;
	}

	public boolean isVip(Context context) {
		// The field's current value is passed as the default, so a missing key leaves the
		// in-memory value unchanged.
		vip=loadBoolean(context, vipKey, vip);
		return vip;
	}

	public void setVip(Context context,boolean vip) {
		this.vip = vip;
		saveBoolean(context, vipKey, this.vip);
	}

	public boolean isNewUser(Context context) {
		newUser=loadBoolean(context, newUserKey, newUser);
		return newUser;
	}

	public void setNewUser(Context context,boolean newUser) {
		this.newUser = newUser;
		saveBoolean(context,newUserKey, this.newUser);
	}

	public boolean isChaozhi(Context context) {
		chaozhi=loadBoolean(context, chaozhiKey, chaozhi);
		return chaozhi;
	}

	public void setChaozhi(Context context,boolean chaozhi) {
		this.chaozhi = chaozhi;
		saveBoolean(context,chaozhiKey, this.chaozhi);
	}

	public boolean isHaohua(Context context) {
		haohua=loadBoolean(context, haohuaKey, haohua);
		return haohua;
	}

	public void setHaohua(Context context,boolean haohua) {
		this.haohua = haohua;
		saveBoolean(context,haohuaKey, this.haohua);
	}

	public boolean isYouhui(Context context) {
		youhui=loadBoolean(context, youhuiKey, youhui);
		return youhui;
	}

	public void setYouhui(Context context,boolean youhui) {
		this.youhui = youhui;
		saveBoolean(context, youhuiKey, this.youhui);
	}

	public UserData(Context context) {
		init(context);
	}

	public void clear() {
		if (rewards != null)
			rewards.clear();
		if (displayRewards != null)
			displayRewards.clear();
		if (levelMap != null)
			levelMap.clear();
		if (expLevels != null)
			expLevels.clear();
		if (cards != null)
			cards.clear();
		if (lockedCards != null)
			lockedCards.clear();
		if (displayRewards != null)
			displayRewards.clear();
		if (hitBoxes != null)
			hitBoxes.clear();
		if (shapes != null)
			shapes.clear();
		if (mapItems != null)
			mapItems.clear();
		resetState();
		// Anyone still holding this object keeps the emptied copy, while getInstance builds and
		// loads a new one.
		instance = null;
	}

	/**
	 * The order matters. updateLevel needs both expLevels and exp loaded first, and
	 * GameSettings.loadCounts receives the reward lists after every loader has filled them.
	 * Several loaders write into the same rewards and displayRewards lists.
	 */
	void init(Context context) {
		DataLoader loader = new DataLoader(context);
		loader.loadNpcs(rewards, displayRewards);
		levelMap = loader.loadWeapons();
		expLevels = loader.loadPexp();
		loader.loadMapTable(cards, cardsByGroup);
		loader.loadEnemyPaths(rewards, displayRewards);
		loader.loadWorkAreas(hitBoxes);
		loader.loadRewards(shapes);
		loader.loadPlanes(rewards);
		loader.loadTankMarks(displayRewards);
		loader.loadBombs(mapItems);
		// move cards with a lock type into the locked list
		for (int i = cards.size() - 1; i >= 0; i--) {
			if (cards.get(i).upkeep != 0) {
				lockedCards.add(cards.get(i));
				cards.remove(i);
			}
		}
		
		loadBatteryId(context);
		loadExp(context);
		loadGold(context);
		updateLevel(exp);
		GameSettings.getInstance().loadHitRate(context);
		GameSettings.getInstance().loadCounts(context, displayRewards, rewards);
	}
	public int getBatteryId() {
		return batteryId;
	}
	public int loadBatteryId(Context context) {
		batteryId=loadInt(context, batteryIdKey, 3);
		return batteryId;
	}	
	public void setBatteryId(Context context,int batteryId) {
		this.batteryId = batteryId;
		saveInt(context,batteryIdKey, this.batteryId);
	}
	public int getCurrentLevel() {
		return currentLevel;
	}
	// picks the last level whose required exp has been reached
	public void updateLevel(int exp) {
		// Each Point is read as x = level and y = the exp needed, with thresholds assumed to rise.
		// For (1,0), (2,100), (3,250) and exp 110, the loop sets level 1, then level 2, then stops
		// at 250 and keeps level 2. Exp below the first threshold gives the first level, and an
		// empty list leaves currentLevel unchanged.
		for (int i = 0; i < expLevels.size(); i++) {
			if (exp < expLevels.get(i).getY() && i != 0) {
				currentLevel = expLevels.get(i - 1).getX();
				break;
			} else if (exp < expLevels.get(i).getY() && i == 0) {
				currentLevel = expLevels.get(i).getX();
				break;
			} else {
				currentLevel = expLevels.get(i).getX();
			}
		}
	}
	public int getExp() {
		return exp;
	}

	public int loadExp(Context context) {
		// When no value is stored, exp starts at 110.
		exp=loadInt(context,expKey, 110);	
		return exp;
	}
	/**
	 * This saves the value but does not call updateLevel, so callers must refresh the level
	 * themselves.
	 */
	public void setExp(Context context,int exp) {
		this.exp = exp;
		saveInt(context,expKey, this.exp);
	}
	/**
	 * Walks levelMap in its iteration order and stops at the first actor whose agility is above
	 * currentLevel, so the result depends on that order rising with agility. The last actor before
	 * the stop supplies its level. An empty map, or a first entry already above currentLevel,
	 * gives 1.
	 */
	public int computeTopBattery() {
		Actor top = null;
		for (Integer key : levelMap.keySet()) {
			if (levelMap.get(key).getAgility() > currentLevel) {
				break;
			}
			top = levelMap.get(key);
		}
		if (top == null) {
			topBattery = 1;
		} else {
			topBattery = top.getLevel();
		}
		return topBattery;
	}
	public int getGold() {
		return gold;
	}

	public int loadGold(Context context) {
		gold=loadInt(context,goldKey, defaultGold);	
		return gold;
	}
	public void setGold(Context context,int gold) {
		this.gold = gold;
		saveInt(context,goldKey, this.gold);
	}	
	// percentage of exp gathered towards the next level
	public int getLevelProgress() {
		// currentLevel - 1 is used as a list index, so level numbers must match positions starting
		// at 1. With thresholds 0, 100 and 250, level 2 and exp 160, the result is (60*100)/150 =
		// 40, and integer division drops any fraction. At the last level the result is fixed at
		// 100.
		int from = expLevels.get(currentLevel - 1).getY();
		int end;
		int v;

		if (currentLevel == expLevels.size()) {
			v = 100;
		} else {
			end = expLevels.get(currentLevel).getY();
			v = ((exp - from) * 100) / (end - from);
		}
	
		return v;
	}
	/**
	 * Memory only: nothing is saved and the level is not recomputed.
	 */
	public void setExp(int exp) {
		this.exp = exp;
	}
}
