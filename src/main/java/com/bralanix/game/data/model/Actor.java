package com.bralanix.game.data.model;

/**
 * A row of weapon.txt, one battery: name is the barrel image and model the base image, icon the
 * shell image and sound its second frame (or null). hp is the layers a hit takes off, mp the
 * damage, strength the hit radius, agility the player level that unlocks it, dexterity the shell
 * speed. x, y place the barrel from the battery centre and width, height are its pivot.
 */
public class Actor {
	private int level;
	private String name;
	/**
	 * hp is the layers one hit removes. It is separate from mp, the damage value.
	 */
	private int hp;
	private int mp;
	private int strength;
	private int agility;
	private int intelligence;
	private int dexterity;
	private String icon;
	private String model;
	private String sound;
	private float x;
	private float y;
	private float width;
	private float height;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getMp() {
		return mp;
	}

	public void setMp(int mp) {
		this.mp = mp;
	}

	public int getStrength() {
		return strength;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	/**
	 * Compared with the player level; the battery unlocks at this level.
	 */
	public int getAgility() {
		return agility;
	}

	public void setAgility(int agility) {
		this.agility = agility;
	}

	public void setIntelligence(int intelligence) {
		this.intelligence = intelligence;
	}

	public int getDexterity() {
		return dexterity;
	}

	public void setDexterity(int dexterity) {
		this.dexterity = dexterity;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * May be null when the shell has no second frame.
	 */
	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
