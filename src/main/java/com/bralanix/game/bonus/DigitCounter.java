/*
 * Draws a number of up to five digits using sprites from a digit sheet. It can also play a
 * 30-frame intro in which the counter shrinks from 3.5x to 1x while sliding from the screen centre
 * to its target position. The constructor computes the start point and the per-frame step from the
 * texture size and the Screen dimensions. loadSprites must then create the five digit children
 * before showValue or an animated update runs, because layoutDigits indexes them directly.
 * showValue stores the value and lays it out at scale 1, startAnimation jumps to the start point,
 * and each animated update rescales, moves and re-lays out the stored value.
 */
package com.bralanix.game.bonus;

import com.bralanix.game.util.Screen;
import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.sprite.AnimatedSprite;
import com.bralanix.game.sprite.Sprite;

public class DigitCounter extends Sprite{
    /**
     * Fixed pool of five child sprites, one per decimal place, with index 0 holding the most
     * significant digit in use; values above 99999 therefore have no layout.
     */
    private AnimatedSprite[] digitSprites = new AnimatedSprite[5];
    /**
     * Vertical offset of the digit row from the counter's y, multiplied by the current scale
     * whenever digits are positioned.
     */
    private float digitY;
    private float startY;
    private float stepY;
    /**
     * Count of update frames since the animation started; it is reset to 0 when the animation
     * finishes.
     */
    private int frame;
    /**
     * Horizontal distance between digit centres at scale 1, equal to the sheet's frame width.
     */
    private int digitSpacing;
    private final float startScale = 3.5f;
    private final float endFrame = 30.0f;
    // shrinks the scale from startScale down to 1.0 over endFrame frames
    private float scaleStep = 0.083333336f;
    /**
     * Per-frame move chosen so that 30 steps carry the counter from the centred start point to the
     * constructor's x and y.
     */
    private float stepX;
    private float startX;
    private boolean animating;
    private int value;

    public DigitCounter(float x, float y, Texture texture) {
        super(x, y, texture);
        initPosition(x, y, texture);
    }

    /**
     * The start point centres the texture on screen. For example, with a 480-wide screen, a
     * 100-wide texture and a target x of 40, startX is 190 and stepX is (40 - 190) / 30 = -5.
     */
    private void initPosition(float targetX, float targetY, Texture texture) {
        this.digitY = texture.getHeight() / 2 - 16;
        this.startX = Screen.width / 2 - texture.getWidth() / 2;
        this.startY = Screen.height / 2 - texture.getHeight() / 2;
        this.stepX = (targetX - startX) / endFrame;
        this.stepY = (targetY - startY) / endFrame;
    }

    /**
     * Creates the five digit sprites as children, first placed in a row to the right of the
     * counter; layoutDigits later repositions them around x.
     */
    public void loadSprites(SpriteSheet spriteSheet) {
        this.digitSpacing = spriteSheet.getFrameWidth();
        for (int i = 0; i < this.digitSprites.length; i++) {
            this.digitSprites[i] = new AnimatedSprite(getX() + spriteSheet.getWidth() / 2 + (this.digitSpacing * i), getY() + this.digitY, spriteSheet);
            addChild(this.digitSprites[i]);
        }
    }

    @Override // com.bralanix.game.sprite.Sprite
    public void update(float delta) {
        super.update(delta);
        // Frames 1 to 30 animate, and at frame 30 the scale is 3.5 - 30 * 0.083333336 = 1.0 after
        // all 30 position steps. The frame that reaches 31 only stops the animation and resets the
        // counter, so the next startAnimation begins again from frame 0.
        if (this.animating) {
            this.frame++;
            if (this.frame < 31.0f) {
                float scale = startScale - (this.frame * scaleStep);
                setScale(scale);
                setPosition(getX() + this.stepX, getY() + this.stepY);
                // The stored value is re-laid out every frame because digit positions and scales
                // are absolute and would otherwise stay where the previous frame left them.
                layoutDigits(this.value, scale);
                return;
            }
            this.animating = false;
            this.frame = 0;
        }
    }

    /**
     * Shows the value at scale 1 at once; during an animation, update keeps redrawing this stored
     * value at the shrinking scale.
     */
    public void showValue(int value) {
        this.value = value;
        layoutDigits(value, 1.0f);
    }

    /**
     * Moves to the centred start point whatever the flag is, so passing false only repositions
     * without animating.
     */
    public void startAnimation(boolean animating) {
        this.animating = animating;
        setPosition(this.startX, this.startY);
    }

    /**
     * Each branch sets frame, scale and position only for the digits in use and hides the rest,
     * after every digit is shown again for an in-range value. Digits are spaced
     * digitSpacing * scale apart, centred on x.
     */
    private void layoutDigits(int value2, float scale) {
        // Values outside 0 to 99999 skip this loop and every branch below, leaving the digits
        // exactly as they were.
        for (int i = 0; value2 > -1 && value2 < 100000 && i < this.digitSprites.length; i++) {
            this.digitSprites[i].setVisible(true);
        }
        if (value2 > -1 && value2 < 10) {
            this.digitSprites[0].setFrame(value2);
            this.digitSprites[0].setScale(scale);
            this.digitSprites[0].setPosition(getX(), getY() + (this.digitY * scale));
            this.digitSprites[1].setVisible(false);
            this.digitSprites[2].setVisible(false);
            this.digitSprites[3].setVisible(false);
            this.digitSprites[4].setVisible(false);
        } else if (value2 > 9 && value2 < 100) {
            // Two digits straddle x at half a spacing on each side. digitSpacing / 2 is integer
            // division, so an odd spacing rounds down; for example, 21 gives offsets of 10 *
            // scale.
            this.digitSprites[0].setFrame(value2 / 10);
            this.digitSprites[1].setFrame(value2 % 10);
            this.digitSprites[0].setScale(scale);
            this.digitSprites[1].setScale(scale);
            this.digitSprites[0].setPosition(getX() - ((this.digitSpacing / 2) * scale), getY() + (this.digitY * scale));
            this.digitSprites[1].setPosition(getX() + ((this.digitSpacing / 2) * scale), getY() + (this.digitY * scale));
            this.digitSprites[2].setVisible(false);
            this.digitSprites[3].setVisible(false);
            this.digitSprites[4].setVisible(false);
        } else if (value2 > 99 && value2 < 1000) {
            this.digitSprites[0].setFrame(value2 / 100);
            this.digitSprites[1].setFrame((value2 % 100) / 10);
            this.digitSprites[2].setFrame(value2 % 10);
            this.digitSprites[0].setScale(scale);
            this.digitSprites[1].setScale(scale);
            this.digitSprites[2].setScale(scale);
            // For 345 the frames are 3, 4 and 5, placed at x - spacing * scale, x, and x + spacing
            // * scale.
            this.digitSprites[0].setPosition(getX() - ((float) this.digitSpacing) * scale, getY() + (this.digitY * scale));
            this.digitSprites[1].setPosition(getX(), getY() + (this.digitY * scale));
            this.digitSprites[2].setPosition(((float) this.digitSpacing) * scale + getX(), getY() + (this.digitY * scale));
            this.digitSprites[3].setVisible(false);
            this.digitSprites[4].setVisible(false);
        } else if (value2 > 999 && value2 < 10000) {
            this.digitSprites[0].setFrame(value2 / 1000);
            this.digitSprites[1].setFrame((value2 % 1000) / 100);
            this.digitSprites[2].setFrame((value2 % 100) / 10);
            this.digitSprites[3].setFrame(value2 % 10);
            this.digitSprites[0].setScale(scale);
            this.digitSprites[1].setScale(scale);
            this.digitSprites[2].setScale(scale);
            this.digitSprites[3].setScale(scale);
            // Four digits sit at -1.5, -0.5, +0.5 and +1.5 spacings from x. The rightmost uses
            // integer halving times 3, so a spacing of 20 gives 30 on both outer sides.
            this.digitSprites[0].setPosition(getX() - (1.5f * ((float) this.digitSpacing) * scale), getY() + (this.digitY * scale));
            this.digitSprites[1].setPosition(getX() - ((this.digitSpacing / 2) * scale), getY() + (this.digitY * scale));
            this.digitSprites[2].setPosition(((this.digitSpacing / 2) * scale) + getX(), getY() + (this.digitY * scale));
            this.digitSprites[3].setPosition(getX() + ((this.digitSpacing / 2 * 3) * scale), getY() + (this.digitY * scale));
            this.digitSprites[4].setVisible(false);
        } else if (value2 > 9999 && value2 < 100000) {
            this.digitSprites[0].setFrame(value2 / 10000);
            this.digitSprites[1].setFrame((value2 % 10000) / 1000);
            this.digitSprites[2].setFrame((value2 % 1000) / 100);
            this.digitSprites[3].setFrame((value2 % 100) / 10);
            this.digitSprites[4].setFrame(value2 % 10);
            this.digitSprites[0].setScale(scale);
            this.digitSprites[1].setScale(scale);
            this.digitSprites[2].setScale(scale);
            this.digitSprites[3].setScale(scale);
            this.digitSprites[4].setScale(scale);
            this.digitSprites[0].setPosition(getX() - ((this.digitSpacing * 2) * scale), getY() + (this.digitY * scale));
            this.digitSprites[1].setPosition(getX() - (((float) this.digitSpacing) * scale), getY() + (this.digitY * scale));
            this.digitSprites[2].setPosition(getX(), getY() + (this.digitY * scale));
            this.digitSprites[3].setPosition(getX() + (((float) this.digitSpacing) * scale), getY() + (this.digitY * scale));
            this.digitSprites[4].setPosition(getX() + ((this.digitSpacing * 2) * scale), getY() + (this.digitY * scale));
        }
    }
}
