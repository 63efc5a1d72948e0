/*
 * A sprite that draws one frame of a sprite sheet. Each draw clips the canvas to a box around the
 * sprite's center, sized to one scaled frame, and shifts the whole sheet bitmap so the chosen
 * frame falls inside that box. advance steps the frame index. reset clears the sheet, so setSheet
 * is needed before drawing again.
 */
package com.bralanix.game.sprite;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.graphics.SpriteSheet;

public class AnimatedSprite extends Sprite {
	/** The current frame number. */
    private int frame = 0;
    
	/** The spriteSheet we have an animation for. */
	private SpriteSheet sheet;
	private RectF bounds;

	/** Constructor. */
	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, SpriteSheet pSheet) {
		super(pX, pY, pWidth, pHeight, pSheet);
		
		sheet = pSheet;
		bounds = new RectF();
	}
	
	public AnimatedSprite(float pX, float pY, SpriteSheet pSheet) {
		// Width and height come from one frame of the sheet rather than the whole bitmap.
		this(pX, pY, pSheet.getFrameWidth(), pSheet.getFrameHeight(), pSheet);
	}
	
	@Override
	protected void drawSelf(Canvas pCanvas, RenderState pRenderState) {
		bounds.set(
	    		centerX - sheet.getFrameWidth() * scaleX / 2, 
	    		centerY - sheet.getFrameHeight() * scaleY / 2,
	    		centerX + sheet.getFrameWidth() * scaleX / 2,
	    		centerY + sheet.getFrameHeight() * scaleY / 2);
		
		Matrix matrix = getMatrix();
		matrix.reset();
		
		if (flipX && flipY) {
			// flip both
	        matrix.postScale(1f, -1f);
	        matrix.postScale(-1f, 1f);
	        matrix.postTranslate(region.getWidth(), region.getHeight());
		} else if (flipY) {
			matrix.postScale(1f, -1f);
	        matrix.postTranslate(0f, region.getHeight());
		} else if (flipX) {
			matrix.postScale(-1f, 1f);
	        matrix.postTranslate(region.getWidth(), 0f);
		}

		// Frames are counted row by row: frame 5 with 4 columns is column 1, row 1, so the bitmap
		// moves left one scaled frame width and up one scaled frame height.
		int col = frame  % sheet.getColumns();
		int row = frame / sheet.getColumns();

		matrix.postScale(getScaleX(), getScaleY());
		matrix.postTranslate(
				bounds.left - col * sheet.getFrameWidth() * scaleX, 
				bounds.top - row * sheet.getFrameHeight() * scaleY);
		
		pCanvas.save();
		pCanvas.clipRect(bounds);
		pCanvas.drawBitmap(sheet.getBitmap(), matrix, paint);
		pCanvas.restore();
	}
	
	public int getFrame() {
		return frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}
	
    /**
     * After the last frame index, the frame becomes -1 instead of wrapping back to 0.
     */
    public void advance() {
    	if (sheet.hasNextFrame(frame))
    		frame++;
    	else
    		frame = -1;
    }
    
	public void setSheet(SpriteSheet sheet) {
		this.sheet = sheet;
	}
	
	public SpriteSheet getSheet() {
		return sheet;
	}

	@Override
	public void reset() {
		super.reset();
		
		sheet = null;
		bounds.set(0, 0, 0, 0);
		frame = 0;
	}
}
