package com.bralanix.game.data.model;

import com.bralanix.game.util.math.AngleUtils;

import java.util.ArrayList;

/**
 * A row of npc.txt: a tank (magic 1) or a plane (magic 2). name is the body image and the key of
 * its hit boxes and kill count, texture the turret (or null), description the shadow image drawn
 * weight x height at x, y. scale is the speed, attack the hits it takes, health the experience
 * and mana the coins a kill pays, armor the ticks between the units of a shell, experience the
 * spawn weight and speed the side offset of a formation.
 */
public class Monster {
	private int level;
	private String name;
	private float scale;
	private int attack;
	private int defense;
	private int agility;
	private int luck;
	private int health;
	private int mana;
	/**
	 * 1 for a tank, 2 for a plane.
	 */
	private int magic;
	private int armor;
	private String texture;
	private String description;
	/**
	 * Used as the shadow width, not a mass.
	 */
	private float weight;
	private float height;
	private float x;
	private float y;
	public int experience;
	public float speed;
	/**
	 * Track-mark data for the unit; see TextureRegion.
	 */
	public TextureRegion region;
	public ArrayList<Hitbox> hitboxes;
	public ArrayList<DropEntry> drops;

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

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public int getAttack() {
		return attack;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public int getDefense() {
		return defense;
	}

	public void setDefense(int defense) {
		this.defense = defense;
	}

	public void setAgility(int agility) {
		this.agility = agility;
	}

	public void setLuck(int luck) {
		this.luck = luck;
	}

	public int getHealth() {
		return health;
	}

	public void setHealth(int health) {
		this.health = health;
	}

	public int getMana() {
		return mana;
	}

	public void setMana(int mana) {
		this.mana = mana;
	}

	public int getMagic() {
		return magic;
	}

	public void setMagic(int magic) {
		this.magic = magic;
	}

	public int getArmor() {
		return armor;
	}

	public void setArmor(int armor) {
		this.armor = armor;
	}

	public String getTexture() {
		return texture;
	}

	public void setTexture(String texture) {
		this.texture = texture;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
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

	// index of a drop picked with odds by weight; it is also the formation kind of the shell
	public int rollDrop() {
		// drops must not be null. With weights 3 and 1, total is 4: x of 0 to 2 picks index 0 and
		// x of 3 picks index 1.
		int total = 0;
		for (int i = 0; i < drops.size(); i++) {
			total += drops.get(i).weight;
		}
		int x = AngleUtils.randomInt(0, total);
		int sum = 0;
		for (int i = 0; i < drops.size(); i++) {
			sum += drops.get(i).weight;
			if (x < sum) return i;
		}
		// Index 0 is returned when no running sum exceeds x, as when every weight is 0.
		return 0;
	}
}
