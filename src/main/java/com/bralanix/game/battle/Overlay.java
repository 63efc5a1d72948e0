/*
 * Holds a single shared overlay that adds short-lived sprites to an InputGroup. showLabel loads a
 * digit sheet and adds a pooled Projectile label that carries the position stored by setPos, so
 * setPos should come first. showMarker picks a Skill from the user's map items, loads its sheet
 * and adds a centred AnimationSprite as current. moveTo then places and plays current once, and
 * RemoveCallback detaches and recycles it when the animation ends.
 */
package com.bralanix.game.battle;

import android.content.Context;

import com.bralanix.game.bonus.AnimationSpritePool;
import com.bralanix.game.bonus.Projectile;
import com.bralanix.game.data.model.Skill;
import com.bralanix.game.scene.Renderable;
import com.bralanix.game.graphics.SpriteSheet;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.graphics.TextureLoader;
import com.bralanix.game.input.InputGroup;
import com.bralanix.game.sprite.AnimationSprite;
import com.bralanix.game.userdata.UserData;

import java.io.IOException;

public class Overlay {
	
	private AnimationSprite current;
	
	private float posX, posY;

	/**
	 * Created lazily by the first get() call.
	 */
	private static Overlay instance;
	
	Overlay() {}
	
	public static Overlay get() {
		
		if(instance == null)
			instance = new Overlay();
		
		return instance;
	}
	
	public void stop() {
		
		if(current != null)
			current.stop();
	}
	
	public void setPos(float x, float y) {
		
		posX = x;
		posY = y;
	}
	
	public void showLabel(Context context, InputGroup group, TextureCache cache, float x, float y, int price, boolean isLvUp, Projectile.ProjectileListener listener) {
		
		SpriteSheet sheet = null;
		
		try {

			// Level-up labels use a 10-frame sheet and money labels an 11-frame one; if loading
			// fails, no label is added.
			sheet = isLvUp ? TextureLoader.loadSheet(cache, context, "upgrade_level.png", 10, 1) : TextureLoader.loadSheet(cache, context, "num_money.png", 11, 1);
			
		} catch (IOException e) {
		
			e.printStackTrace();
			return;
		}
		
		// posX and posY are whatever the last setPos call stored.
		Projectile label = Projectile.obtain(x, y, sheet, posX, posY, isLvUp, price, listener);
		
		group.setSorted(false);
		group.addChild(label);
	}
	
	public void showMarker(Context context, InputGroup group, TextureCache cache, int selected, int tabIndex) {
		
		UserData user = UserData.getInstance(context);
		Skill skill = null;
		
		// Tab 0 uses selected as a 1-based index; other tabs map into entries 6 to 11, so selected
		// 8 gives (7 % 6) + 6 = 7.
		if( tabIndex == 0 ) {
			
			skill = user.mapItems.get(selected-1);
			
		} else {
			
			skill = user.mapItems.get((selected-1)%6 + 6);
		}
		
		SpriteSheet sheet = null;
		
		try {

			// The skill's cost and cooldown fill the same two grid-count arguments that hold 10, 1
			// and 11, 1 above.
			sheet = TextureLoader.loadSheet(cache, context, skill.title, skill.cost, skill.cooldown);
			
		} catch (IOException e) {

			e.printStackTrace();
		}
		
		// Negative half sizes centre the sheet on the sprite's position.
		current = AnimationSpritePool.obtain(-sheet.getWidth()/2, -sheet.getHeight()/2, sheet);
		current.setZOrder(8);
		current.setOffset( skill.range, skill.damage);
		
		group.setSorted(false);
		group.addChild((Renderable) current);
	}
	
	public void moveTo(float x, float y) {
		
		if(current != null) {
			
			current.setPosition(x, y);
			// The played animation removes and recycles itself on finish and clears current.
			current.play(5, false, new RemoveCallback());
		}
	}
	
	class RemoveCallback implements AnimationSprite.AnimationListener {
		
		@Override
		public void onFinished(AnimationSprite sprite) {
			
			sprite.detach();
			AnimationSpritePool.recycle(sprite);
			// The check keeps a newer marker from showMarker tracked if this older sprite finishes
			// later.
			if (current == sprite)
				current = null;
		}
	}
}
