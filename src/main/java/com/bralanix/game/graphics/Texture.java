package com.bralanix.game.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * An interface representing all kinds of textures.
 *
 */
public interface Texture {
	int getWidth();
	int getHeight();
	Bitmap getBitmap();
	
	/**
	 * The two paths are joined directly; implementations return themselves so calls can be
	 * chained.
	 */
	Texture load(Context context, String assetRoot, String assetPath) throws IOException;
	void recycle();
}
