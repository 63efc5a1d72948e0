/*
 * A Button2 that shows a number as one or two digit sprites drawn from a sprite sheet, using the
 * digit itself as the frame index. init must run before setValue, because setValue uses the sheet
 * and the digit sprites that init creates.
 */
package com.bralanix.game.sprite;

import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.Texture;

public class CounterButton  extends Button2 {
    private AnimatedSprite onesSprite,tensSprite;
    private int shownValue = -1;
    SpriteSheet digitSheet = null;

    public CounterButton(float width, float height, Texture background, ClickListener callback) {
        super(width,height,background,callback);

    }

    public void init(SpriteSheet digitSheet,int val){
        this.digitSheet = digitSheet;
        tensSprite = new AnimatedSprite(this.getCenterX(),this.getCenterY(),digitSheet);
        onesSprite = new AnimatedSprite(this.getCenterX(),this.getCenterY(),digitSheet);
        this.addChild(tensSprite);
        this.addChild(onesSprite);

        setValue(val);
    }

    public void setValue(int val) {
        if (val != shownValue){
            int tens = val/10;
            // Values under 10 show only the ones digit, shifted 2.5 left of the center and 2.5
            // along y.
            if (tens == 0){
                onesSprite.setFrame((val % 10));
                onesSprite.setPosition(this.getCenterX() - 2.5f,this.getCenterY() + 2.5f);

                onesSprite.setActive(true);
                tensSprite.setActive(false);
            }else{
                onesSprite.setFrame((val % 10));
                tensSprite.setFrame(tens);
                // Two digits sit side by side, each half a frame from center less 2.5. With a
                // 20-wide frame and center x 100, tens is centered at 87.5 and ones at 107.5.
                tensSprite.setPosition(this.getCenterX() - digitSheet.getFrameWidth()/2 - 2.5f,this.getCenterY() + 2.5f);
                onesSprite.setPosition(this.getCenterX() + digitSheet.getFrameWidth()/2 - 2.5f,this.getCenterY() + 2.5f);

                onesSprite.setActive(true);
                tensSprite.setActive(true);
            }
        }
    }
}
