/*
 * The sequence runs on a frame counter in update, which also moves the sprite up 16 units per
 * frame. onOpen fires at frame 30 and slots appear from frame 61. Each slot turns into its effect
 * 30 frames after it appears, and 9 frames after that the effect is hidden and the indicator moved
 * to it. onComplete and teardown follow once the frame passes 147. start must run before the first
 * update, and again before reuse, since only start creates the child sprites and resets the
 * counters.
 */
package com.bralanix.game.bonus;

import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.sprite.AnimationSprite;
import com.bralanix.game.sprite.Sprite;

/**
 * Shows eight slot sprites one after another, replaces each with an effect
 * animation and exposes the current slot position as an indicator spot.
 */
public class SlotRevealer extends Sprite {
	private final int slotCount = 8;
	private final int delayFrames = 45;
	private final float openFrame = 30f;
	private final int shadowScale = 16;
	private final float slotStartScale = 2f;
	private final int effectScale = 8;
	private final float slideSpeed = 0.3f;
	private final int slotStride = 6;
	private final int effectType = 3;
	private final int holdFrames = 60;
	private final int flashFrame = 9;
	private final int flashTimes = 3;
	private final int indicatorRadius = 220;
	private float step;
	private int scrollSpeed;
	private int frame;
	private int nextSlot;
	private int elapsed;
	private int revealIndex;
	private int flashCount;
	private boolean revealing;
	private SlotListener listener;
	private float[] slotX;
	private float[] slotY;
	private Sprite[] slotSprites = new Sprite[slotCount];

	private AnimationSprite[] slotEffects = new AnimationSprite[slotCount];
	private Spot indicator;

	public SlotRevealer(float x, float y, Texture slotTexture) {
		super(x, y, slotTexture);
		nextSlot = 0;
		slotX = new float[] { 476, 880, 205, 1070, 270, 1158, 709, 622 };
		slotY = new float[] { 395, 556, 635, 218, 265, 639, 213, 677 };

		setScale(shadowScale);
	}

	public void start(Texture slotTexture, SpriteSheet spriteSheet,
			SlotListener listener) {
		for (int i = 0; i < slotSprites.length; i++) {
			slotSprites[i] = new Sprite(slotX[i], slotY[i], slotTexture);
			slotEffects[i] = new AnimationSprite(slotX[i], slotY[i], spriteSheet);
			addChild(slotSprites[i]);
			addChild(slotEffects[i]);
			slotEffects[i].setScale(effectScale);
			slotSprites[i].setVisible(false);
			slotEffects[i].setVisible(false);

		}

		this.listener = listener;
		resetState();
	}

	@Override
	public void update(float dt) {
		super.update(dt);

		frame++;
		// Reveal frames are all even, so this clears revealing on the next update; isRevealing is
		// true for one frame per reveal.
		if (frame % 2 != 0) {
			revealing = false;
		}

		centerY -= scrollSpeed;

		if (frame == openFrame) {
			if (listener != null) {
				listener.onOpen();
			}
		}

		if (frame > holdFrames && (nextSlot < slotCount)) {
			// Slot k appears on frame 61 + 6k, so slot 0 at 61 and slot 7 at 103.
			if (frame - holdFrames == (nextSlot * slotStride + 1)) {
				slotSprites[nextSlot].setVisible(true);
				nextSlot++;
			}
		}

		if (nextSlot >= 1) {
			elapsed++;
		}

		for (int i = 0; i < slotSprites.length; i++) {
			if (slotSprites[i].isVisible()) {
				// Each slot shrinks from 2 by about 0.0567 per frame since it appeared: slot 0 on
				// frame 90 has elapsed 30, giving 2 - 1.7 = 0.3.
				slotSprites[i].setScale(slotStartScale - (step * (elapsed
						- (i * slotStride))));
				slotSprites[i].setY(slotSprites[i].getY() - 3.0f);

				// Only the first visible slot can match, because flashCount rises on the match;
				// flash frames are 91 + 6k.
				if (frame == 91.0f + (flashCount * slotStride)) {
					flashCount++;
					slotSprites[i].setVisible(false);
					slotEffects[i]
							.setPosition(slotSprites[i].getX(),
									slotSprites[i].getY());
					slotEffects[i].setVisible(true);
					slotEffects[i].play(effectType, false, null);
				}
			}
		}

		// Frames 100 + 6k hide effect k and move the indicator there; the extra match at frame 148
		// only bumps revealIndex.
		if (frame == 100.0f + (revealIndex * slotStride)) {

			if (revealIndex < slotCount) {
				slotEffects[revealIndex].setVisible(false);
				placeIndicator(revealIndex);
			}
			revealIndex++;
			revealing = true;
		}

		if (frame > 147.0f) {
			revealing = false;
			if (listener != null) {
				listener.onComplete();
			}
			finish();
		}

	}

	private void finish() {
		frame = 0;
		clear();
		detach();
		for (int i = 0; i < slotSprites.length; i++) {
			slotSprites[i].reset();
			slotEffects[i].reset();
		}
		reset();
	}

	/**
	 * The indicator is created on the first reveal with radius 220, so getIndicator returns null
	 * before frame 100.
	 */
	private void placeIndicator(int index) {
		if (indicator == null) {
			indicator = new Spot();
			indicator.setRadius(indicatorRadius);
		}
		indicator.setX(slotX[index]);
		indicator.setY(slotY[index]);
	}

	public Spot getIndicator() {
		return indicator;
	}

	public boolean isRevealing() {
		return revealing;
	}

	private void resetState() {
		scrollSpeed = effectScale * 2;
		step = 0.05666667f;
		nextSlot = 0;
		elapsed = 0;
		revealIndex = 0;
		flashCount = 0;
	}

	public interface SlotListener {
		void onOpen();

		void onComplete();
	}

}
