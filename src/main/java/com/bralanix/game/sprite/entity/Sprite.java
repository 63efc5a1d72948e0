/*
 * Moves a sprite each update by speed along angle in degrees, first adding an acceleration vector
 * when accel is non-zero, and then turns every hit box by the sprite's rotation. dt is not used,
 * so speed is distance per update call. Each RectPair keeps its box as set in worldRect and the
 * turned result in localRect, both relative to posX/posY; collision code and draw add the position
 * to localRect. The Matrix, Paint and RectF scratch objects are static and shared by all sprites.
 */
package com.bralanix.game.sprite.entity;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.FloatMath;

import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.util.math.AngleUtils;

import java.util.ArrayList;

/**
 * 精灵类，用于控制精灵移动轨迹和方向，包含碰撞盒集合
 *
 */
public class Sprite implements Updatable {

	protected float posX;
	protected float posY;
	protected float speed;
	protected float angle;
	protected float accel;
	protected float accelAngle;
	protected float rotation = 0;
	protected int flags;
	protected int group;
	protected Object tag;
	protected int frameCount = 0;

	protected final ArrayList<RectPair> hitBoxes = new ArrayList<RectPair>();

	@Override
	public void update(float dt) {

		// Adds velocity and acceleration as vectors and turns the sum back into speed and angle;
		// speed 3 at 0° plus accel 4 at 90° gives components (3, 4), so speed becomes 5 and angle
		// about 53.13°.
		if (accel != 0f) {
			final float speedX = speed * FloatMath.cos(AngleUtils.toRadians(angle));
			final float speedY = speed * FloatMath.sin(AngleUtils.toRadians(angle));

			final float accelX = accel * FloatMath.cos(AngleUtils.toRadians(accelAngle));
			final float accelY = accel * FloatMath.sin(AngleUtils.toRadians(accelAngle));
			final float resultX = speedX + accelX;
			final float resultY = speedY + accelY;
			// 求勾股定理
			speed = FloatMath.sqrt((float) (Math.pow(resultX, 2) + Math.pow(resultY, 2)));
			// 新的运动方向角 = 反正切(结果Y,结果X)
			angle = AngleUtils.toDegrees((float) Math.atan2(resultY, resultX));
		}
		// 更新角色X方向位置
		posX += speed * FloatMath.cos(AngleUtils.toRadians(angle));
		// 更新角色Y方向位置
		posY += speed * FloatMath.sin(AngleUtils.toRadians(angle));

		// Rotating by rotation minus 270 leaves boxes as set for a sprite at 270, the value
		// CollisionManager gives new sprites; at 360 each box turns 90° about the sprite position.
		// mapRect stores the bounding box of the turned rectangle, so a 10×20 box becomes 20×10.
		for (int i = (hitBoxes.size() - 1); i >= 0; i--) {
			RectPair r = hitBoxes.get(i);
			// 重置矩阵
			tmpMatrix.reset();
			// 按精灵相对270度的旋转角旋转碰撞盒
			tmpMatrix.setRotate(rotation - 270.0F);
			// 用给定的矩阵变换源矩形，并将其存在目标矩形中。
			tmpMatrix.mapRect(r.localRect, r.worldRect);
		}
		frameCount++;
	}

	public void addHitBox(RectPair r) {
		hitBoxes.add(r);
	}

	public int getHitBoxCount() {
		return hitBoxes.size();
	}

	public RectPair getHitBox(int index) {
		return hitBoxes.get(index);
	}

	/**
	 * Clears everything a pooled sprite carried except group, which keeps its previous value until
	 * setGroup is called again.
	 */
	public void reset() {
		posX = 0;
		posY = 0;
		speed = 0;
		angle = 0;
		accel = 0;
		accelAngle = 0;
		rotation = 0;
		flags = 0;
		frameCount = 0;
		tag = null;
		hitBoxes.clear();
	}

	public void setPosition(float x, float y) {
		posX = x;
		posY = y;
	}

	public float getX() {
		return posX;
	}

	public float getY() {
		return posY;
	}

	public void setSpeed(float speed, float angle) {
		this.speed = speed;
		this.angle = angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAngle() {
		return angle;
	}

	public void setAcceleration(float accel, float angle) {
		this.accel = accel;
		accelAngle = angle;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getRotation() {
		return rotation;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	static private Matrix tmpMatrix = new Matrix();
	private static final Paint paint = new Paint();

	public void draw(Canvas canvas, RenderState state) {
		// Outlines use localRect, the rotated box, just as the collision tests do.
		for (int i = hitBoxes.size() - 1; i >= 0; i--) {
			tmpRect.set(posX + hitBoxes.get(i).localRect.left,
					posY + hitBoxes.get(i).localRect.top,
					posX + hitBoxes.get(i).localRect.right,
					posY + hitBoxes.get(i).localRect.bottom);
			drawRect(canvas, tmpRect);
		}
	}

	private static final RectF tmpRect = new RectF();

	/**
	 * Traces the four edges as separate lines, giving an outline with no fill.
	 */
	private static void drawRect(Canvas canvas, RectF r) {
		canvas.drawLine(r.left, r.top, r.right, r.top, paint);
		canvas.drawLine(r.right, r.top, r.right, r.bottom, paint);
		canvas.drawLine(r.right, r.bottom, r.left, r.bottom, paint);
		canvas.drawLine(r.left, r.bottom, r.left, r.top, paint);
	}

}
