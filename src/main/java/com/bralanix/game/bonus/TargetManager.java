/*
 * Static holder for a Spot list, which stays null until the first addTarget, and a Context, plus a
 * hit test between a sprite and a spot.
 */
package com.bralanix.game.bonus;

import android.content.Context;
import android.graphics.Matrix;

import com.bralanix.game.sprite.entity.Sprite;

import java.util.ArrayList;
import java.util.List;

public class TargetManager {
	private static List<Spot> targets;
	private static Matrix matrix = new Matrix();
	private static Context context;

	public static List<Spot> getTargets() {
		return targets;
	}

	public static void addTarget(Spot target) {
		if (targets == null) {
			targets = new ArrayList<>();
		}
		targets.add(target);
	}

	/**
	 * Treats the sprite's first hit box as the circle through its corners, centred on the box
	 * centre offset by the sprite position; a 60 by 80 box gives radius 50, so with spot radius
	 * 220 the result is true only beyond distance 270.
	 */
	public static boolean isOutside(Sprite target, Spot spot) {
		float spriteX = target.getX() + target.getHitBox(0).localRect.centerX();
		float spriteY = target.getY() + target.getHitBox(0).localRect.centerY();

		float halfW = target.getHitBox(0).localRect.width() / 2.0F;
		float halfH = target.getHitBox(0).localRect.height() / 2.0F;
		float radius = (float) Math.sqrt((halfW * halfW + halfH * halfH));

		float strikeX = spot.getX();
		float strikeY = spot.getY();
		float dx = strikeX - spriteX;
		float dy = strikeY - spriteY;

		float dist = (float) Math.sqrt((dx * dx + dy * dy));
		float strikeRadius = spot.getRadius();
		return (dist > strikeRadius + radius);
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		TargetManager.context = context;
	}
}
