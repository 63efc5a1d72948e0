/*
 * Maps string keys to textures, with each texture under at most one key. releaseAll recycles every
 * stored texture and then empties the map.
 */
package com.bralanix.game.graphics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class TextureCache {
	private final HashMap<String, Texture> textures;
	
	public TextureCache() {
		textures = new HashMap<String, Texture>();
	}
	
	public boolean contains(final String pKey) {
		return textures.containsKey(pKey);
	}
	
	/**
	 * Throws if the key already exists, or if an equal texture is already stored under any key;
	 * the value check scans every entry.
	 */
	public void put(final String pKey, final Texture pTexture) throws IllegalStateException {
		if (textures.containsKey(pKey)) {
			throw new IllegalStateException("GfxManager has the key:" + pKey);
		} else if (textures.containsValue(pTexture)) {
			throw new IllegalStateException("GfxManager has the value, key:" + pKey);
		} else {
			textures.put(pKey, pTexture);
		}
	}
	
	public Texture get(final String pKey) {
		return textures.get(pKey);
	}
	
	/**
	 * The map is cleared only after every texture's recycle has run.
	 */
	public void releaseAll() {
		Iterator<Entry<String, Texture>> iteratorOverValueEntrys = textures.entrySet().iterator();
		while (iteratorOverValueEntrys.hasNext()) {
			Map.Entry<String, Texture> entry = iteratorOverValueEntrys.next();
			
			Texture tex = entry.getValue();
			tex.recycle();
		}
		
		textures.clear();
	}
}
