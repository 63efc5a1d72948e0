/*
 * Base sprite that draws one texture at its center with optional flips, scale and a rotation in
 * degrees, where 270 means unrotated. drawSelf builds the matrix in a fixed order: flip within the
 * texture's bounds, then scale, then rotate about the scaled center. It then moves the image so
 * the texture is centered on centerX and centerY. Touch handling is inert here: onTouch never
 * consumes and getState is null, so InputGroup offers events only on a hit.
 */
package com.bralanix.game.sprite;

import android.graphics.Matrix;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.event.touch.TouchEvent;
import com.bralanix.game.event.touch.TouchState;
import com.bralanix.game.ui2.PositionedActor;

public class Sprite extends PositionedActor {
	protected Texture region = null;
	protected boolean flipY = false;
	protected boolean flipX = false;
	/**
	 * Used by ProjectileSprite as a pivot shift; Sprite's own drawSelf ignores them.
	 */
	public float offsetX = 0;
	public float offsetY = 0;

	/**
	 * 
	 * @param texture 贴图
	 */
	public Sprite(float x, float y,float width,float height, Texture texture) {
		super(width, height, x, y);
		// Starts at 270, which drawSelf treats as no rotation.
		this.rotation = 270.0f;
		region = texture;
	}

	public Sprite(float x, float y, Texture texture) {
		// The texture must be non-null here, since its size becomes the sprite's size.
		this(x, y,texture.getWidth(),texture.getHeight(),texture);
	}

	/**
	 * Changes the region used to render this sprite to a new region.
	 */
	public void setRegion(Texture region) {
		this.region = region;
	}

	public Texture getRegion() {
		return region;
	}

	/**
	 * Shifts the point the sprite turns about from its center.
	 */
	public void setOffset(float x, float y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	public void setFlipX(boolean flipX){
	    this.flipX = flipX;
    }

	@Override
	protected void drawSelf(Canvas canvas,RenderState state) {
        Matrix matrix = getMatrix();
        matrix.reset();
        if (flipX && flipY){
            matrix.postScale(1,-1);
            matrix.postScale(-1,1);
            // Flipping both axes mirrors through the origin, so translating by the full size moves
            // the image back into its own bounds.
            matrix.postTranslate(region.getWidth(),region.getHeight());
        }else if (flipY) {
            matrix.postScale(1,-1);
            matrix.postTranslate(0,region.getHeight());
        }else if (flipX){
            matrix.postScale(-1,1);
            matrix.postTranslate(region.getWidth(), 0);
        }
        matrix.postScale(getScaleX(), getScaleY());
		matrix.postRotate(rotation-270,region.getWidth() * scaleX / 2, region.getHeight()* scaleY / 2);
		// Example: a 40x20 texture at scale 1 centered at (100,50) has its top-left corner drawn
		// at (80,40).
		matrix.postTranslate(centerX - region.getWidth() * scaleX / 2, centerY - region.getHeight()*scaleY / 2);
		canvas.drawBitmap(region.getBitmap(), matrix, paint);
	}


	public float getScaledWidth(){
        // Uses the texture width rather than the actor width, so it tracks the current texture.
        return region.getWidth() * scaleX;
    }


	public void reset(){
		super.reset();
		// With region null, a new texture must be set before the sprite draws again.
		this.region = null;
		this.flipX = false;
		this.flipY = false;
	}

	@Override
	public boolean onTouch(TouchEvent event, float localX, float localY) {
		return false;
	}

	@Override
	public TouchState getState() {
		return null;
	}
}
