package com.bralanix.game.bonus;

import android.graphics.Bitmap;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.sprite.AnimationSprite;
import com.bralanix.game.sprite.Button2;
import com.bralanix.game.sprite.Sprite;

/**
 * A variant of button that can display a numeric value. Values below 100 are
 * drawn as a blended bitmap, from 100 on an animation is played instead.
 */
public class NirvanaButton extends Button2 {
	/** The digit texture. */
	private Texture digitTexture;

	/** The label. */
	private AnimationSprite label;

	/** The icon. */
	private Sprite icon;

	/** The value. */
	private int value;

	/** The bitmap. */
	private static Bitmap bitmap;

	/** The label texture. */
	private Texture labelTexture;

	/** The max texture. */
	private Texture maxTexture;

	/** Position at which the blended value bitmap is drawn. */
	private float labelX;
	private float labelY;

	private final int size = 32;

	/**
	 * Constructs the label.
	 * 
	 * @param x
	 *            x-coordinate.
	 * @param y
	 *            y-coordinate.
	 * @param texture
	 * @param listener
	 */
	public NirvanaButton(float x, float y, Texture texture, ClickListener listener) {
		super(x, y, texture, listener);
	}

	/**
	 * Inits the button.
	 * 
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param label
	 *            the label texture
	 * @param maxTexture
	 *            the max texture
	 * @param nirvanaTexture
	 *            the digit texture
	 * @param iconTexture
	 *            the icon texture
	 * @param animation
	 */
	public void setup(float x, float y, Texture label, Texture maxTexture, Texture nirvanaTexture,
			Texture iconTexture, SpriteSheet animation) {
		// E.g. x 200 and label width 40 give labelX 157.
		labelX = x - 23 - label.getWidth() / 2;
		labelY = 12 + y - label.getHeight() / 2;
		this.icon = new Sprite(x - 33, y + 15, iconTexture);
		this.label = new AnimationSprite(x - 18, y + 14, animation);
		labelTexture = label;
		this.maxTexture = maxTexture;
		digitTexture = nirvanaTexture;
		this.label.setVisible(false);
		this.addChild(icon);
		this.addChild(this.label);
	}

	/**
	 * Sets the value.
	 * 
	 * @param newValue
	 *            - new value.
	 */
	public void setProgress(int newValue) {
		value = newValue;
		// Negative values match neither branch and draw no bitmap.
		if (value >= 0 && value < 100) {
			label.stop();
			label.setVisible(false);
			// Requires init first. The blended bitmap is static and shared by every instance.
			bitmap = MaskBlender.blend(labelTexture.getBitmap(), digitTexture.getBitmap(), value);
		} else if (value >= 100) {
			setVisible(true);
			addRegion(maxTexture);
			label.setVisible(true);
			label.play(2, true, null);

		}

	}

	/**
	 * Return the button value.
	 * 
	 * @return the value.
	 */
	public int getProgress() {
		return value;
	}

	/**
	 * Detach.
	 */
	@Override
	public void detach() {
		super.detach();
		// Detaching any button recycles the shared bitmap for all instances.
		MaskBlender.release();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	/**
	 * Draw.
	 * 
	 * @param canvas
	 *            the canvas
	 * @param state
	 *            the state
	 */
	@Override
	public void draw(Canvas canvas, RenderState state) {

		super.draw(canvas, state);
		// Uses the same range as setProgress's bitmap branch; values of 100 and up rely on the
		// animation child. After a detach there is no bitmap until the next setProgress.
		if (value >= 0 && value < 100 && bitmap != null) {
			canvas.drawBitmap(bitmap, labelX, labelY, paint);
		}
	}
}
