package com.bralanix.game.engine.core;

import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;

/**
 * Anything that draws itself on the frame canvas.
 */
public interface Drawable {
	/**
	 * The canvas is already scaled to the virtual view; draw in its coordinates.
	 */
	void draw(Canvas canvas, RenderState state);
}
