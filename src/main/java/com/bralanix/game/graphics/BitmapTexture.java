/*
 * Loads a Bitmap from the app's assets and reports its size, giving 0 for width and height while
 * no bitmap is held. load fills the bitmap, and recycle frees it and drops the reference.
 */
package com.bralanix.game.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapTexture implements Texture {

	protected Bitmap bitmap;
	
	@Override
	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	/**
	 * On OutOfMemoryError the field keeps its earlier value. The stream is closed either way, and
	 * this is returned so calls can be chained.
	 */
	@Override
	public Texture load(Context context, String folder, String file) throws IOException {
		InputStream is = context.getResources().getAssets().open(folder + file);
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		} finally {
			is.close();
		}
		
		return this;
	}

	@Override
	public void recycle() {
		try {
			if(bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			System.out.println("Canvas: trying to use a recycled bitmap");
		} finally {
			bitmap = null;
		}
	}
	
}
