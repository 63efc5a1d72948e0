/*
 * Builds a left-to-right wipe between two bitmaps: columns left of a boundary set by scale as a
 * percentage keep src's pixels and the rest take dst's. The mask and result bitmaps are static and
 * reused until release recycles them, so each blend overwrites the bitmap returned by the one
 * before.
 */
package com.bralanix.game.bonus;

import android.graphics.Bitmap;

public class MaskBlender {
	private static Bitmap maskBitmap = null;
	private static Bitmap blendBitmap = null;

	public static Bitmap blend(Bitmap src, Bitmap dst, int scale) {
		Bitmap resultBitmap = null;

		if ((src != null) && (dst != null)) {
			int w = src.getWidth();
			int h = src.getHeight();

			// The mask is sized from the first src seen, filled opaque black, and rebuilt only
			// after release or recycling.
			if ((maskBitmap == null) || maskBitmap.isRecycled()) {
				int pixels[] = new int[w * h];
				int i = 0;

				while (i < pixels.length) {
					pixels[i] = 0xff000000;
					++i;
				}
				maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				maskBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			}

			if (maskBitmap != null) {
				if (blendBitmap == null) {
					blendBitmap = Bitmap
							.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				}
				int maskPixels[] = new int[w * h];
				int srcPixels[] = new int[w * h];
				int resultPixels[] = new int[w * h];
				// Example: width 200 and scale 25 (or -25) give a boundary of 50, so columns 0-49
				// keep src's pixels.
				int blendBoundary = (int) ((Math.abs(scale) / 100f)
						* src.getWidth());
				dst.getPixels(resultPixels, 0, w, 0, 0, w, h);
				src.getPixels(srcPixels, 0, w, 0, 0, w, h);
				// Only the first blendBoundary columns of each row are copied; the rest stay 0,
				// which the loop below turns into dst's pixel.
				maskBitmap.getPixels(maskPixels, 0, w, 0, 0, blendBoundary, h);

				for (int j = 0; j < maskPixels.length; j++) {
					if (maskPixels[j] != 0xff000000) {
						if (maskPixels[j] == 0) {
							srcPixels[j] = resultPixels[j];
						} else {
							// invert the mask alpha and apply it to the source colour
							maskPixels[j] &= ~0xffffff;
							maskPixels[j] = 0xff000000 - maskPixels[j];
							srcPixels[j] &= 0xffffff;
							srcPixels[j] |= maskPixels[j];
						}
					}
				}

				blendBitmap.setPixels(srcPixels, 0, w, 0, 0, w, h);
				resultBitmap = blendBitmap;
			}
		}

		return resultBitmap;
	}

	public static void release() {

		if ((maskBitmap != null) && (!maskBitmap.isRecycled())) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		if ((blendBitmap != null) && (!blendBitmap.isRecycled())) {
			blendBitmap.recycle();
			blendBitmap = null;
		}
	}
}
