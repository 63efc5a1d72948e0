/*
 * Paints the inherited ColorPainter fill, then the background.jpg texture centred in a view of the
 * size given to the constructor. load must run before draw can show the image.
 */
package com.bralanix.game.hud;

import android.content.Context;
import android.graphics.Matrix;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.graphics.TextureLoader;
import com.bralanix.game.input.paint.ColorPainter;

import java.io.IOException;

public class Background extends ColorPainter {
	private Texture texture;
	/**
	 * Static, so all instances share one matrix. It is rebuilt on every draw.
	 */
	private static Matrix matrix=new Matrix();
	private float viewWidth=0;
	private float viewHeight=0;
	public Background(float viewWidth,float viewHeight){
		this.viewWidth=viewWidth;
		this.viewHeight=viewHeight;
	}
	public void load(Context context, TextureCache bitmapCache) {
		try {
			// Stays null if loading fails, and draw then shows the colour fill alone.
			texture=TextureLoader.load(bitmapCache, context, "background.jpg");
		} catch (IOException e) {
			e.printStackTrace();
		} 	
	}
	@Override
	public void draw(Canvas canvas, RenderState renderState) {
		super.draw(canvas, renderState);
		if (texture == null) return;
		// Without this reset, postTranslate would add to the previous frame's offset and the image
		// would drift.
		matrix.reset();
		// center the background texture in the view
		matrix.postTranslate(-(texture.getWidth()-viewWidth)/2, -(texture.getHeight()-viewHeight)/2);
		canvas.drawBitmap(texture.getBitmap(), matrix, null);
	}
}
