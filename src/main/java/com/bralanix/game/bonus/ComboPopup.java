/*
 * Shows a combo count as two or three digit sprites on a background texture and pulses it. show
 * builds the digits and lays them out. Each update advances a frame counter that grows the popup
 * over frames 1 to 3 and shrinks it over frames 4 to 6. From frame 7 on, the counter notifies the
 * listener and, once fadeOut has been called, keeps fading. reset and restart reuse the popup for
 * a new value, while dispose drops the digits.
 */
package com.bralanix.game.bonus;

import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.sprite.AnimatedSprite;
import com.bralanix.game.sprite.Sprite;

public class ComboPopup extends Sprite {
    private AnimatedSprite tensSprite;
    private AnimatedSprite onesSprite;
    private AnimatedSprite hundredsSprite;
    private float offsetX;
    private float offsetY;
    private SpriteSheet digitTexture;
    private boolean fading;
    private float fadeSpeed;
    private int fadeFrames;
    private int frame;
    private float baseX;
    private float digitScale;
    private float spriteScale;
    private float digitScaleStep;
    private float spriteScaleStep;
    private boolean disposed;

    private final float smallScale = 0.45f;
    private final float largeScale = 0.54F;
    private final float growFrames = 3f;
    private final float shrinkFrames = 6f;
    private final float maxAlpha = 100F;

    private CompletionListener completionListener;

    public ComboPopup(float x, float y, Texture texture) {
	super(x, y, texture);
    }

    public void show(SpriteSheet digitTexture, int value, float offsetX, float offsetY,
	    CompletionListener listener) {
	baseX = getCenterX() - 20;
	this.offsetX = offsetX;
	this.offsetY = offsetY;
	this.digitTexture = digitTexture;

	tensSprite = new AnimatedSprite(-digitTexture.getFrameWidth(), -digitTexture.getHeight(),
		digitTexture);
	onesSprite = new AnimatedSprite(-digitTexture.getFrameWidth(), -digitTexture.getHeight(),
		digitTexture);
	hundredsSprite = new AnimatedSprite(-digitTexture.getFrameWidth(), -digitTexture.getHeight(),
		digitTexture);

	tensSprite.setScale(smallScale);
	onesSprite.setScale(smallScale);
	hundredsSprite.setScale(smallScale);
	tensSprite.setVisible(false);
	onesSprite.setVisible(false);
	hundredsSprite.setVisible(false);
	addChild(hundredsSprite);
	addChild(tensSprite);
	addChild(onesSprite);
	setDigits(value);
	initAnimation();
	completionListener = listener;
    }

    private void initAnimation() {
	// These are per-frame steps: three digit steps take the digit scale from 0.45 to 0.54, and
	// three sprite steps take the popup from 1.0 to 1.2.
	digitScaleStep = 0.03000001F;
	fadeSpeed = 7.65F;
	spriteScaleStep = 0.06666667F;
    }

    public void fadeOut() {
	fading = true;
	// Alpha falls 7.65 per call from 255. At fadeFrames 33 it is 2, and at 34 it drops below zero
	// and is clamped to 0.
	int alpha = (int) (255F - fadeSpeed * fadeFrames);
	setAlpha(alpha < 1 ? 0 : alpha);
	fadeFrames++;
    }

    private void setDigits(int value) {
	// Values below 10 change nothing, so the digits keep their earlier frames and visibility.
	if (value >= 10) {
	    final int tensPlace = value / 10;
	    // A tensPlace of 1 to 9 means a value from 10 to 99. Tens sits half a scaled frame width
	    // left of the anchor and ones sits half a width right of it.
	    if (tensPlace > 0 && tensPlace < 10) {
		onesSprite.setFrame(value % 10);
		tensSprite.setFrame(tensPlace);
		tensSprite.setPosition(baseX + offsetX * smallScale - digitTexture.getFrameWidth()
			* smallScale / 2, getCenterY() + offsetY * smallScale);
		onesSprite.setPosition(baseX + offsetX * smallScale + digitTexture.getFrameWidth()
			* smallScale / 2, getCenterY() + offsetY * smallScale);
		onesSprite.setVisible(true);
		tensSprite.setVisible(true);
		hundredsSprite.setVisible(false);
	    } else {
		// Three digits, e.g. 347: ones is 7, tens is 34 % 10 = 4 and hundreds is 3. Tens is placed
		// at baseX, between the other two.
		onesSprite.setFrame(value % 10);
		tensSprite.setFrame(tensPlace % 10);
		hundredsSprite.setFrame(value / 100);
		hundredsSprite.setPosition(baseX + offsetX * smallScale - digitTexture.getFrameWidth()
			* smallScale, getCenterY() + offsetY * smallScale);
		tensSprite.setPosition(baseX, getCenterY() + offsetY * smallScale);
		onesSprite.setPosition(baseX + offsetX * scaleX + digitTexture.getFrameWidth() * smallScale,
			getCenterY() + offsetY * smallScale);
		onesSprite.setVisible(true);
		tensSprite.setVisible(true);
		hundredsSprite.setVisible(true);
	    }
	}
    }

    @Override
    public void update(float tick) {
	super.update(tick);

	frame++;

	if (frame < growFrames + 1) {
	    digitScale = smallScale + digitScaleStep * frame;
	    spriteScale = 1 + spriteScaleStep * frame;
	    updateScale();

	} else if (frame > growFrames && frame < shrinkFrames + 1) {
	    // Frames 4 to 6 step back down from the frame-3 peak of 0.54 and 1.2, reaching 0.45 and
	    // 1.0 at frame 6.
	    digitScale = largeScale - digitScaleStep * (frame - (int) growFrames);
	    spriteScale = 1.2F - spriteScaleStep * (frame - (int) growFrames);

	    updateScale();
	} else if (frame > (shrinkFrames)) {
	    // From frame 7 on, the listener fires on every update, not just once.
	    if (completionListener != null) {
		completionListener.onComplete();
	    }
	    if (fading) {
		fadeOut();
	    }
	}
    }

    public int getFrame() {
	return frame;
    }

    public void hideDigits() {
	hundredsSprite.setVisible(false);
	tensSprite.setVisible(false);
	onesSprite.setVisible(false);
    }

    /**
     * Hides the popup and rewinds the frame and fade counters. ComboTracker calls this before
     * restart, which makes the popup visible again.
     */
    public void reset() {
	setVisible(false);
	frame = 0;
	fadeFrames = 0;
	fading = false;
	setAlpha(255);
    }

    public void restart(int value) {
	fadeFrames = 0;
	disposed = false;
	frame = 0;
	fading = false;
	setAlpha(255);
	// All three digits are shown first. setDigits then hides the hundreds digit again for a
	// two-digit value.
	hundredsSprite.setVisible(true);
	tensSprite.setVisible(true);
	onesSprite.setVisible(true);
	setVisible(true);
	setDigits(value);
    }

    private void updateScale() {
	// These null checks skip scaling once dispose has dropped the digits.
	if (onesSprite != null && tensSprite != null) {
	    if (tensSprite.isVisible() && onesSprite.isVisible() && !hundredsSprite.isVisible()) {
		tensSprite.setScale(digitScale);
		onesSprite.setScale(digitScale);
		setScale(spriteScale);
	    } else if (tensSprite.isVisible() && onesSprite.isVisible() && hundredsSprite.isVisible()) {
		tensSprite.setScale(digitScale);
		onesSprite.setScale(digitScale);
		hundredsSprite.setScale(digitScale);
		setScale(spriteScale);
	    }
	}
    }

    public void dispose() {
	disposed = true;
	frame = 0;
	setVisible(false);
	detach();

	if (tensSprite != null) {
	    tensSprite.detach();
	    tensSprite = null;
	}
	if (onesSprite != null) {
	    onesSprite.detach();
	    onesSprite = null;
	}
	if (hundredsSprite != null) {
	    hundredsSprite.detach();
	    hundredsSprite = null;
	}
    }

    public interface CompletionListener {
	public void onComplete();
    }
}
