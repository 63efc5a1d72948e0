/*
 * Plays a value animation driven by a frame counter in update. start places a base sprite and two
 * digit sprites. Frames 1 to 15 shrink everything from scale 5 to 1 while the children are
 * repositioned, and frames 16 to 45 hold. Frames 46 to 90 hide the sprites and move a flying
 * sprite in 45 equal steps. The next frame detaches everything and calls the callback.
 */
package com.bralanix.game.bonus;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.sprite.AnimatedSprite;
import com.bralanix.game.sprite.Sprite;

public class ScoreAnimation extends Sprite {

    private float velocityX;
    private float velocityY;
    private float targetY;
    private float travel;
    private float lastX;
    private float lastY;

    private float shrinkRate;

    private SpriteSheet digitTexture;

    private AnimatedSprite leftDigit;
    private AnimatedSprite rightDigit;

    private Sprite backSprite;
    private Sprite baseSprite;
    private Sprite flySprite;

    private float offsetX;
    private float offsetY;

    private float flyOffsetX;
    private float flyOffsetY;

    private int frame = 0;

    private int lastValue;

    private final float initialScale = 5f;

    private Callback listener;

    public ScoreAnimation(float x, float y, float width, float height, Texture texture) {
	super(x, y, width, height, texture);
	lastValue = -1;
	digitTexture = null;
	offsetX = 0F;
	offsetY = 0F;
	flyOffsetX = 0F;
	flyOffsetY = 0F;
    }

    /**
     * With this override, the texture passed to the constructor is not drawn for this sprite.
     */
    @Override
    protected void drawSelf(Canvas canvas, RenderState state) {

    }

    @Override
    public void update(float tick) {
	super.update(tick);
	frame++;

	if (frame < 16) {
	    // A shrinkRate of 0.26666668 × 15 = 4, so frame 15 ends at scale 1.
	    this.setScale(initialScale - shrinkRate * frame);
	    updateSprites();
	} else if (frame > 45 && frame <= 90) {
	    // The velocity is computed once, at the first flight frame, from the fly sprite's position
	    // at that moment.
	    if (frame == 46) {
		computeVelocity(flySprite, 0F);
	    }
	    hideSprites();
	    moveFlySprite();

	} else if (frame > 90) {
	    // After frame 90 the children are detached and the animation detaches itself before the
	    // callback runs.
	    resetState();
	    if (listener != null) {
		listener.onDone();
	    }
	}
    }

    private void updateSprites() {
	if (rightDigit != null && leftDigit != null) {
	    if (leftDigit.isVisible()) {
		// Two digits sit half a scaled frame width either side of the scaled offset from the
		// center. A lone digit sits on the offset itself.
		leftDigit.setPosition(getCenterX() + offsetX * scaleX - digitTexture.getFrameWidth()
			* scaleX / 2, getCenterY() + offsetY * scaleY);
		rightDigit.setPosition(getCenterX() + offsetX * scaleX + digitTexture.getFrameWidth()
			* scaleX / 2, getCenterY() + offsetY * scaleY);
	    } else {
		rightDigit.setPosition(getCenterX() + offsetX * scaleX, getCenterY() + offsetY * scaleY);
	    }
	}
	if (baseSprite != null) {
	    baseSprite.setPosition(getCenterX(), getCenterY());
	}
	if (flySprite != null) {
	    flySprite.setPosition(backSprite.getCenterX() + flyOffsetX * scaleX, flySprite.getCenterY()
		    + flyOffsetY * scaleY);
	}
	if (backSprite != null) {
	    backSprite.setPosition(backSprite.getCenterX(), backSprite.getCenterY());
	}
    }

    private void resetState() {
	frame = 0;
	if (leftDigit != null) {
	    leftDigit.detach();
	    leftDigit = null;
	}
	if (rightDigit != null) {
	    rightDigit.detach();
	    rightDigit = null;
	}
	if (backSprite != null) {
	    backSprite.detach();
	    backSprite = null;
	}
	if (baseSprite != null) {
	    baseSprite.detach();
	    baseSprite = null;
	}
	setVisible(false);
	detach();
    }

    public void start(Texture incomeTexture, SpriteSheet digitTexture, int value, float offsetX,
	    float offsetY, Callback listener) {
	// Rotation, scale and shrink rate are set here, so start must run before update. hideSprites
	// in the flight phase also relies on the sprites created below without checking them for null.
	setRotation(270F);
	setScale(initialScale);
	this.shrinkRate = 0.26666668F;
	this.offsetX = offsetX;
	this.offsetY = offsetY;
	this.digitTexture = digitTexture;
	baseSprite = new Sprite(getCenterX(), getCenterY(), incomeTexture);
	final float x = getCenterX();
	final float y = getCenterY();
	leftDigit = new AnimatedSprite(x + offsetX, y, digitTexture);
	rightDigit = new AnimatedSprite(x + offsetY, y, digitTexture);
	addChild(baseSprite);
	addChild(leftDigit);
	addChild(rightDigit);
	setValue(value);
	this.listener = listener;
    }

    public void setValue(int value) {

	if (value != lastValue) {
	    final int tens = value / 10;
	    // Values 0 to 9 show only the right digit. E.g. 42 shows 4 on the left and 2 on the right.
	    if (tens == 0) {
		rightDigit.setFrame(value % 10);
		rightDigit.setPosition(getCenterX() + offsetX * scaleX, getCenterY() + offsetY * scaleY);
		rightDigit.setVisible(true);
		leftDigit.setVisible(false);
	    } else {
		rightDigit.setFrame(value % 10);
		leftDigit.setFrame(tens);
		leftDigit.setPosition(getCenterX() + offsetX * scaleX - digitTexture.getFrameWidth()
			* scaleX / 2, getCenterY() + offsetY * scaleY);
		rightDigit.setPosition(getCenterX() + offsetX * scaleX + digitTexture.getFrameWidth()
			* scaleX / 2, getCenterY() + offsetY * scaleY);
		rightDigit.setVisible(true);
		leftDigit.setVisible(true);
	    }
	}
    }

    private void computeVelocity(Sprite sprite, float incTravel) {
	if (sprite != null) {
	    lastX = sprite.getCenterX();
	    lastY = sprite.getCenterY();
	    travel += incTravel;
	    // Dividing by 45 spreads the move toward (travel, targetY) over the 45 flight frames, 46
	    // to 90.
	    velocityX = (travel - lastX) / 45;
	    velocityY = (targetY - lastY) / 45;
	}
    }

    private void moveFlySprite() {
	if (flySprite != null) {
	    flySprite.setX(flySprite.getCenterX() + velocityX);
	    flySprite.setY(flySprite.getCenterY() + velocityY);
	}
    }

    private void hideSprites() {
	if (backSprite != null) {
	    backSprite.setVisible(false);
	}
	baseSprite.setVisible(false);
	leftDigit.setVisible(false);
	rightDigit.setVisible(false);
    }
}
