/*
 * Builds projectiles from an Actor's stats and limits how often they fire. update counts ticks,
 * and shouldFire turns true once enough ticks have passed. emit creates a CometSprite from the
 * actor's icon texture, plus a second texture when getSound is non-null. It also creates a physics
 * Sprite in the SpriteLayer and links the two through a pooled Particle that carries the combat
 * stats. Hit boxes are copied from UserData by icon name. The texture map here is static and
 * separate from EffectBase's map.
 */
package com.bralanix.game.battle;

import android.content.Context;
import android.util.FloatMath;

import com.bralanix.game.data.model.Actor;
import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.graphics.TextureLoader;
import com.bralanix.game.sprite2.SpriteBinding;
import com.bralanix.game.sprite2.SpriteLayer;
import com.bralanix.game.sprite.entity.Sprite;
import com.bralanix.game.scene.Renderable;
import com.bralanix.game.input.InputGroup;
import com.bralanix.game.sprite.CometSprite;
import com.bralanix.game.userdata.UserData;
import com.bralanix.game.util.math.AngleUtils;

import android.graphics.RectF;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FireEmitter implements Updatable {
	/**
	 * counter starts at 7 and lastShot at 0, so 7 > 7 fails and the first shouldFire returns true
	 * only after one update.
	 */
	int counter = 7;
	int lastShot = 0;
	final int interval = 7;
	private static HashMap<String, Texture> textureCache = new HashMap<String, Texture>();

	public float originX;
	public float originY;
	public float heading;
	public float speed;

	private static Texture loadCachedTexture(Context context, TextureCache bitmapCache, String name) {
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

	public void clearCache() {
		textureCache.clear();
	}

	public void emit(Context context, TextureCache bitmapCache, InputGroup batch, SpriteLayer world, Actor monster,
			float x, float y, float angle) {
		Texture t = loadCachedTexture(context, bitmapCache, monster.getIcon());
		// spawn point is offset from the origin along the firing angle
		offsetBuffer[0] = speed * FloatMath.cos(AngleUtils.toRadians(angle));
		offsetBuffer[1] = speed * FloatMath.sin(AngleUtils.toRadians(angle));
		CometSprite re = CometSprite.obtain(originX + offsetBuffer[0], originY + offsetBuffer[1], t);
		re.setFrameDuration(7);
		re.setRotation(angle);
		String textureName=monster.getSound();
		
		if (textureName != null) {
			Texture texture=loadCachedTexture(context, bitmapCache, textureName);
			re.addTexture(texture);
		}
		batch.addChild((Renderable) re);

		Sprite bullet = world.createSprite();
		bullet.setPosition(originX + offsetBuffer[0], originY + offsetBuffer[1]);
		bullet.setSpeed(monster.getDexterity(), angle);
		bullet.setRotation(angle);
		bullet.setGroup(0);

		Particle particle = Particle.obtain();
		particle.renderable = re;
		particle.body = bullet;
		// Particle stats come straight from the actor getters: kind from hp, damage from mp, range
		// from strength and elementType from level.
		particle.kind = monster.getHp();
		particle.damage = monster.getMp();
		particle.range = monster.getStrength();
		particle.elementType = monster.getLevel();
		particle.lifeTicks = 3;
		bullet.setTag(particle);

		UserData userdata = UserData.getInstance(context);
		// hitBoxes must hold a list for this icon name, because the loop does not check for null.
		// Each rectangle is copied into a pooled rect, so the bullet never shares the UserData
		// objects.
		ArrayList<RectF> rs = userdata.hitBoxes.get(monster.getIcon());
		for (RectF r : rs) {
			bullet.addHitBox(RectPool.obtain(r.left, r.top, r.right, r.bottom));
		}
		world.addRenderer(new SpriteBinding(re, bullet));
		batch.setSorted(false);
	}

	@Override
	public void update(float delta) {
		counter++;
	}

	// true once more than the interval of ticks has passed; restarts the count
	public boolean shouldFire() {
		// lastShot stays 0 in this class, so the test is simply counter > 7. After a reset, it
		// takes 8 updates before this returns true again.
		if ((counter - lastShot) > interval) {
			counter=0;
			lastShot=0;
			return true;
		}
		return false;
	}

	/**
	 * Static and shared by every FireEmitter. emit fills it and reads it within a single call.
	 */
	private static final float[] offsetBuffer = new float[2];
}
