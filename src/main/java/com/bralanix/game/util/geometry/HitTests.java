package com.bralanix.game.util.geometry;

import android.graphics.PointF;

import com.bralanix.game.ui2.PositionedActor;

public class HitTests {
	/**
	 * Strict comparisons: rectangles that only share an edge do not overlap.
	 */
	public static boolean overlaps(float x, float y, float right, float bottom, float i2,
			float j2, float k2, float l2) {
		return x < k2 && i2 < right && y < l2 && j2 < bottom;
	}

	/**
	 * Writes the midpoint of the overlap of two boxes into tempVector, e.g. x ranges 0..10 and
	 * 6..20 give 8. This is only meaningful when the boxes overlap.
	 */
	public static void intersectionCenter(float a1, float b1, float c1, float d1,
			float a2, float b2, float c2, float d2, PointF tempVector) {
		tempVector.x = (Math.max(a1, a2) + Math.min(c1, c2)) / 2;
		tempVector.y = (Math.min(d1, d2) + Math.max(b1, b2)) / 2;
	}

	public static boolean containsPoint(PositionedActor actor, float f, float g) {
		float a = actor.getCenterX() - actor.getWidth() / 2;
		float b = actor.getCenterY() - actor.getHeight() / 2;
		float c = actor.getCenterX() + actor.getWidth() / 2;
		float d = actor.getCenterY() + actor.getHeight() / 2;

		return f >= a && f < c && g >= b && g <= d;
	}
}
