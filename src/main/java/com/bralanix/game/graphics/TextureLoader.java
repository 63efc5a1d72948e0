/*
 * Builds textures from asset files under a static base path and caches them by file name, so a
 * repeat request returns the same object without reading the file again.
 */
package com.bralanix.game.graphics;

import android.content.Context;

import java.io.IOException;

public class TextureLoader {
	private static String basePath = "";
	private static String defaultPath = "";
	
	/**
	 * BitmapTexture.load joins folder and file by plain concatenation, so "textures/" + "hero.png"
	 * works where "textures" would not.
	 */
	public static void setBasePath(final String pAssetBasePath) {
		if (pAssetBasePath.endsWith("/") || pAssetBasePath.length() == 0) {
			basePath = pAssetBasePath;
		} else {
			throw new IllegalStateException("pAssetBasePath must end with '/' or be lenght zero.");
		}
	}

	public static Texture load(final TextureCache pTextureCache, Context pContext, String pFileName) throws IOException {
		Texture tex = null;
		
		if (pTextureCache.contains(pFileName)) {
			tex = pTextureCache.get(pFileName);
		} else {
			tex = new BitmapTexture();
			tex.load(pContext, basePath, pFileName);
			
			pTextureCache.put(pFileName, tex);
		}
		
		return tex;
	}
	
	public static SpriteSheet loadSheet(final TextureCache pTextureCache, Context pContext, String pFileName, int pWPiece, int pHPiece) throws IOException {
		SpriteSheet tex = null;
		
		// The grid arguments matter only on the first load. A name first cached by load is a plain
		// BitmapTexture and fails this cast.
		if (pTextureCache.contains(pFileName)) {
			tex = (SpriteSheet)pTextureCache.get(pFileName);
		} else {
			tex = new GridSpriteSheet();
			tex.loadSheet(pContext, basePath, pFileName, pWPiece, pHPiece);
			
			pTextureCache.put(pFileName, tex);
		}
		
		return tex;
	}
}
