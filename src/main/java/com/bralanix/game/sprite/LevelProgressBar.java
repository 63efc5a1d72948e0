/*
 * Lays out a fill sprite and an edge sprite inside a background, so their combined width is the
 * given percent of a 168-unit bar. The bar starts 24 units in from the background's left edge.
 * init must run before setPercent, and both children stay inactive until the first setPercent.
 */
package com.bralanix.game.sprite;

import com.bralanix.game.graphics.Texture;

/**
 * A progress bar drawn as a stretched fill sprite followed by an edge sprite.
 */
public class LevelProgressBar extends Sprite {

    Sprite fillSprite;
    Sprite edgeSprite;

    float barWidth = 168.0f;
    float padding = 24.0f;

    public LevelProgressBar(float x, float y, Texture background) {
        super(x,y,background);
    }

    public void init(Texture fill,Texture edge){
        fillSprite = new Sprite(this.getCenterX(),this.getCenterY() + 1.0f,fill);
        fillSprite.setActive(false);
        edgeSprite = new Sprite(this.getCenterX(),this.getCenterY() + 1.0f,edge);
        edgeSprite.setActive(false);
        this.addChild(fillSprite);
        this.addChild(edgeSprite);
    }

    public void setPercent(int percent) {
        // Example: percent 50 gives 84. With a 10-wide edge, diff is 74, so the fill is stretched
        // to 74 wide and the edge sits right after it, ending at 84.
        float filled = (barWidth*percent/100.0f);

        float diff = filled - edgeSprite.getRegion().getWidth();

        if (diff > 0){
            edgeSprite.setActive(true);
            edgeSprite.setScaleX(1.0f);
            edgeSprite.setCenterX(this.getCenterX() - this.getWidth()/2.0f + padding + edgeSprite.getRegion().getWidth()/2 + diff);

            fillSprite.setActive(true);
            fillSprite.setScaleX(diff/fillSprite.getWidth());
            fillSprite.setCenterX(this.getCenterX() - this.getWidth()/2.0f + padding +(fillSprite.getScaledWidth())/2.0f);
        }else if(diff == 0){
            fillSprite.setActive(false);

            edgeSprite.setActive(true);
            edgeSprite.setScaleX(1.0f);
            edgeSprite.setCenterX(this.getCenterX() - this.getWidth()/2.0f + padding + edgeSprite.getRegion().getWidth()/2);
        }else{
            fillSprite.setActive(false);
            edgeSprite.setActive(true);
            edgeSprite.setScaleX(filled/edgeSprite.getRegion().getWidth());
            edgeSprite.setCenterX(this.getCenterX() - this.getWidth()/2.0f + padding + (edgeSprite.getScaledWidth())/2.0f);
        }
    }

}
