/*
 * A bitmap texture cut into an equal grid of columns by rows frames. loadSheet must run first so
 * that the divisors below are set.
 */
package com.bralanix.game.graphics;

import android.content.Context;

import java.io.IOException;

public class GridSpriteSheet extends BitmapTexture implements SpriteSheet {
	
	protected int columns;
	protected int rows;
	
	@Override
	public int getFrameWidth() {
		// Uses integer division: a bitmap 256 px wide split into 4 columns gives frames 64 px
		// wide.
		return bitmap != null ? bitmap.getWidth() / columns : 0;
	}

	@Override
	public int getFrameHeight() {
		return bitmap != null ? bitmap.getHeight() / rows : 0;
	}

	@Override
	public int getColumns() {
		return columns;
	}

	@Override
	public boolean hasNextFrame(int current) {
		// Frames are numbered 0 to columns*rows-1, so with a 4x2 grid this returns true for frames
		// up to 6.
		return current < columns * rows - 1;
	}

	@Override
	public SpriteSheet loadSheet(Context context, String assetRoot, String assetPath, int columns, int rows)
			throws IOException {
		super.load(context, assetRoot, assetPath);
		this.columns = columns;
		this.rows = rows;
		
		return this;
	}

}
