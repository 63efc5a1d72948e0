/*
 * A texture split into numbered frames, with calls to load it with a grid, read the frame size and
 * column count, and test whether a later frame exists.
 */
package com.bralanix.game.graphics;

import android.content.Context;

import java.io.IOException;

/**
 * An interface representing all kinds of spriteSheets.
 * 
 *
 */
public interface SpriteSheet extends Texture {
	SpriteSheet loadSheet(Context context, String assetRoot, String assetPath, int columns, int rows) throws IOException;
	
	boolean hasNextFrame(int current);
    int getFrameWidth();
    int getFrameHeight();
    
    int getColumns();
}
