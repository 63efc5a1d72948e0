/*
 * Helpers shared by battle effects: a texture cache keyed by asset name and filled on first use,
 * the angle in degrees from one point to another, and a step that moves points sitting on the edge
 * of a 1280x720 area outward by half a texture. The cache is static, so every instance and
 * subclass reads and fills the same map until clearCache empties it.
 */
package com.bralanix.game.battle;

import android.content.Context;
import android.graphics.Matrix;

import com.bralanix.game.graphics.Texture;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.graphics.TextureLoader;
import com.bralanix.game.util.math.AngleUtils;

import java.io.IOException;
import java.util.HashMap;

public class EffectBase {
	String[] fireFrames = { "fire1.png", "fire2.png", "fire3.png",
			"fire4.png", "fire5.png" };
	private static HashMap<String, Texture> textureCache = new HashMap<String, Texture>();

	Matrix matrix = new Matrix();

	protected static Texture loadCachedTexture(Context context,
			TextureCache bitmapCache, String name) {
		// If loading throws, the stack trace is printed, nothing is stored and null is returned,
		// so the next call with the same name tries to load again.
		Texture t = textureCache.get(name);
		if (t == null) {
			try {
				t = TextureLoader.load(bitmapCache, context, name);
				textureCache.put(name, t);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return t;
	}

	// 计算角度
	protected float computeAngle(float mx, float my, float tx, float ty) {
		float angle = 0;

		float dx = tx - mx;
		float dy = ty - my;

		// atan of dy/dx only spans -90 to 90 degrees, and the steps below widen that range. From
		// (0,0) to (-1,-1) the result is 45, and adding 180 gives 225. To (-1,1) it is -45, adding
		// 360 gives 315, and subtracting 180 gives 135.
		angle = AngleUtils.toDegrees((float) Math.atan((dy / dx)));

		while (angle < 0) {
			angle += 360f;
		}

		if (dx <= 0 && dy <= 0) {
			angle += 180;
		} else if (dx <= 0 && dy >= 0) {
			angle -= 180;
		}

		return angle;
	}

	// points lying on a 1280x720 screen edge are pushed outward by half the texture size
	protected float[] clampToScreen(float x, float y, Texture texture) {
		float[] re = new float[2];
		re[0] = x;
		re[1] = y;
		// A point moves only when it is on the edge or less than half a texture inside it. With
		// width 64, x = -10 becomes -42, while x = -40 stays as it is.
		if (re[0] <= 0 && re[0] + texture.getWidth() / 2 > 0) {
			re[0] -= texture.getWidth() / 2;
		} else if (re[0] >= 1280f
				&& re[0] - texture.getWidth() / 2 < 1280f) {
			re[0] += texture.getWidth() / 2;
		}
		if (re[1] <= 0 && re[1] + texture.getHeight() / 2 > 0) {
			re[1] -= texture.getHeight() / 2;
		} else if (re[1] >= 720f
				&& re[1] - texture.getHeight() / 2 < 720f) {
			re[1] += texture.getHeight() / 2;
		}
		return re;
	}

	public void clearCache() {
		textureCache.clear();
	}
}
