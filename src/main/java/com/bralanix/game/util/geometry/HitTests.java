/*
 * Rectangle helpers for overlap tests, for the center of an overlap, and for point containment
 * around an actor's center.
 */
package com.bralanix.game.util.geometry;

import android.graphics.PointF;

import com.bralanix.game.ui2.PositionedActor;

public class HitTests {
	public static boolean overlaps(float left, float top, float right, float bottom, float left2,
			float top2, float right2, float bottom2) {
		// Strict comparisons mean rectangles that only share an edge do not overlap.
		return left < right2 && left2 < right && top < bottom2 && top2 < bottom;
	}

	public static void intersectionCenter(float left1, float top1, float right1, float bottom1,
			float left2, float top2, float right2, float bottom2, PointF tempVector) {
		// E.g. (0,0,10,10) and (5,5,20,20) give (7.5, 7.5). The result only means something when
		// the rectangles overlap.
		tempVector.x = (Math.max(left1, left2) + Math.min(right1, right2)) / 2;
		tempVector.y = (Math.min(bottom1, bottom2) + Math.max(top1, top2)) / 2;
	}

	public static boolean containsPoint(PositionedActor actor, float x, float y) {
		float left = actor.getCenterX() - actor.getWidth() / 2;
		float top = actor.getCenterY() - actor.getHeight() / 2;
		float right = actor.getCenterX() + actor.getWidth() / 2;
		float bottom = actor.getCenterY() + actor.getHeight() / 2;

		// The right edge is excluded while the bottom edge is included.
		return x >= left && x < right && y >= top && y <= bottom;
	}
}
