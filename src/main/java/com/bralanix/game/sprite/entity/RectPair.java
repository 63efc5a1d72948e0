package com.bralanix.game.sprite.entity;

import android.graphics.RectF;

/**
 * worldRect keeps the box as set, in sprite-relative coordinates; Sprite.update writes it into
 * localRect turned by the sprite's rotation, and hit tests read localRect.
 */
public class RectPair {

	public RectPair() {
	}

	/**
	 * 设置碰撞矩形坐标位置。
	 *
	 * 参数是父精灵的图片的矩形坐标系
	 *
	 * @param left
	 *            矩形左上角点距离y轴的距离
	 * @param top
	 *            矩形左上角点距离x轴的距离
	 * @param right
	 *            矩形右下角点距离y轴的距离
	 * @param bottom
	 *            矩形右下角点距离x轴的距离
	 */
	public void setRect(float left, float top, float right, float bottom) {
		// Both rects start equal until the next update rotates one of them.
		localRect.set(left, top, right, bottom);
		worldRect.set(left, top, right, bottom);
	}

	/**
	 * 清除碰撞矩形
	 */
	public void reset() {
		// An all-zero box stays in the list and still takes part in hit tests.
		localRect.set(0f, 0f, 0f, 0f);
		worldRect.set(0f, 0f, 0f, 0f);
	}

	public RectF localRect = new RectF();
	public RectF worldRect = new RectF();
}
