/*
 * Forwards each drawing call unchanged to whichever platform canvas was last set, so one instance
 * serves every frame; coordinates are the virtual view's, already scaled by the director.
 */
package com.bralanix.game.render.canvas;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Wraps the android.graphics.Canvas that the director gets from lockCanvas for one frame.
 */
public class Canvas {
	private android.graphics.Canvas canvas;

	public Canvas(android.graphics.Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Must come before any draw call, since the director builds this with a null canvas; it sets
	 * each frame's locked surface here.
	 */
	public void setCanvas(android.graphics.Canvas canvas) {
		this.canvas = canvas;
	}

	public void clear(int color) {
		canvas.drawColor(color);
	}

	public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		canvas.drawBitmap(bitmap, left, top, paint);
	}

	public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	/**
	 * Pair every save with one restore, or the director's own restore pops the wrong state.
	 */
	public int save() {
		return canvas.save();
	}

	public boolean clipRect(RectF rect) {
		return canvas.clipRect(rect);
	}

	public void restore() {
		canvas.restore();
	}
}
