/*
 * Runs guided shells in pairs. While running, each update recycles finished shells and steps the
 * rest, and every interval ticks it spawns a pair. The two shells share one weighted-random tank
 * type, kind, shot count, direction and interval, but start from the two cards of a randomly
 * chosen pair, and the second waits five calls. layoutShell builds one shot for a shell. Setting
 * stopRequested ends spawning, and running turns false once every shell has been recycled.
 */
package com.bralanix.game.battle;

import android.content.Context;
import android.graphics.RectF;

import com.bralanix.game.data.model.Card;
import com.bralanix.game.data.model.Hitbox;
import com.bralanix.game.data.model.Monster;
import com.bralanix.game.userdata.UserData;
import com.bralanix.game.scene.Renderable;
import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.input.InputGroup;
import com.bralanix.game.sprite2.SpriteBinding;
import com.bralanix.game.sprite2.SpriteLayer;
import com.bralanix.game.sprite.entity.Sprite;
import com.bralanix.game.util.math.AngleUtils;
import com.bralanix.game.sprite.ParticleEmitter;
import com.bralanix.game.sprite.TargetSprite;

import java.util.ArrayList;

public class GuidedSpawner extends EffectBase implements Updatable {
	ArrayList<GuidedShell> guidedShells = new ArrayList<GuidedShell>();
	boolean running = false;
	/**
	 * Spawns happen when tick % interval is 0, so at ticks 0, 130, 260 and so on after start.
	 */
	int interval = 130;
	int lastPick = -1;
	int tick = 0;
	public boolean stopRequested=false;
	// shell positions, used in pairs, and tank types
	ArrayList<Card> shellInfos;
	ArrayList<Monster> tankTypes;
/**
 * Sum of the tank types' experience, computed once in the constructor; pickWeightedIndex draws
 * against it.
 */
int totalWeight=0;
	public GuidedSpawner(ArrayList<Monster> tt,
			ArrayList<Card> si) {
		shellInfos = si;
		tankTypes = tt;
		computeTotalWeight();
	}

	public void start() {
		running = true;
	}

	@Override
	public void update(float dTime) {
		if (running) {
			// Walks backwards so a removal doesn't skip the next shell. Recycling comes before
			// stepping so that the stop check below sees a drained list.
			for (int i = guidedShells.size() - 1; i >= 0; i--) {
				GuidedShell f = guidedShells.get(i);
				if (f.isDone()) {
					GuidedShell.recycle(f);
					guidedShells.remove(f);
				}
			}
			for (int i = 0; i < guidedShells.size(); i++) {
				guidedShells.get(i).update();
			}
			if(stopRequested&&guidedShells.size()==0){
				running=false;
				return;
			}
			if (tick % interval == 0&&!stopRequested) {
				spawnPair();
			}
			tick++;
		}
	}

	public void reset() {
		running = false;
		tick = 0;
		lastPick = -1;
		stopRequested=false;
	}
	
	private void computeTotalWeight(){
		totalWeight=0;
		for(int i=0;i<tankTypes.size();i++){
			totalWeight+=tankTypes.get(i).experience;
		}
	}
	private int pickWeightedIndex(){
			// With experiences 3 and 1, x from 0 to 2 gives index 0 and x of 3 gives index 1; any
			// x at or past the total falls back to index 0.
			int x=AngleUtils.randomInt(0, totalWeight);
			int sum=0;
			for(int i=0;i<tankTypes.size();i++){
				sum+=tankTypes.get(i).experience;
				if(x<sum) return i;
			}
			return 0;
		}

	protected int randomIndex(int range) {
		int index = AngleUtils.randomInt(0, range);

		// never pick the same index twice in a row, unless the range holds only one
		if (range > 1 && lastPick != -1 && lastPick == index) {
			// Redraws until the index differs from the last one. The loop is only entered when the
			// range is above one, so it can end.
			while (lastPick == index) {
				index = AngleUtils.randomInt(0, range);
			}
		}
		lastPick = index;
		return index;
	}

	private void spawnPair() {
		Monster t2 = tankTypes.get(pickWeightedIndex());
		// Picks a pair index; fewer than two cards make the range zero, and exactly two cards give
		// pair 0 every time.
		int r = randomIndex(shellInfos.size() / 2);

		GuidedShell s = GuidedShell.obtain(t2, shellInfos
				.get(r * 2));
		s.listener = listener;
		// Armor sets the step spacing. Kind 1 halves it, e.g. 5 becomes 2, and Math.max keeps it
		// at 1 or more; kinds 2 and 3 instead round the shot count to a multiple of three.
		s.interval=t2.getArmor();
		s.activate();
		s.kind=t2.rollDrop();
		s.setShotCount(t2.drops.get(s.kind).getCount());
		if(s.kind==1){
			s.direction=AngleUtils.randomInt(0, 2)==0?-1:1;
			s.interval=Math.max(1, s.interval/2);
		}else if(s.kind==2||s.kind==3){
			s.direction=AngleUtils.randomInt(0, 2)==0?-1:1;
			s.normalizeShots();
		}
		guidedShells.add(s);
	
		// the second shell of the pair follows the first one after a short delay
		GuidedShell s2=GuidedShell.obtain(t2, shellInfos
				.get(r * 2+1));
		s2.listener=listener;
		s2.interval=t2.getArmor();
		// Copies come after the first shell's adjustments, so both shells fire the same count at
		// the same spacing and on the same side. The armor value set just above is replaced by
		// s.interval.
		s2.kind=s.kind;
		s2.setShotCount(s.getShotCount());
		s2.direction=s.direction;
		s2.interval=s.interval;
		s2.delay=5;
		s2.activate();
		guidedShells.add(s2);

	}

	private Shell.ShellListener listener=null;
	public void setListener(Shell.ShellListener sl) {
		listener = sl;
	}

	/**
	 * The emitter is placed by clampToScreen from the card's slot and rarity and turned by the
	 * card's cost as an angle. It gets one fire sprite per hitbox and a side offset for kinds 1 to
	 * 3. A moving sprite from layer starts at the same point; a SpriteBinding ties it to the
	 * emitter, and a new Effect ties it to the shell. The closing firedCount increment is what
	 * Shell.update counts against shotCount.
	 */
	public void layoutShell(Context context, InputGroup iG, SpriteLayer layer, TextureCache texCache, Shell shell) {
		Texture texImg = loadCachedTexture(context, texCache, shell.tankType.getName());
		float[] tx = clampToScreen(shell.shellType.slot, shell.shellType.rarity, texImg);

		ParticleEmitter e = ParticleEmitter.create(tx[0], tx[1], texImg, null);
		Texture texDesc = loadCachedTexture(context, texCache, shell.tankType.getDescription());
		e.marker.setSize(shell.tankType.getWeight(), shell.tankType.getHeight());
		e.marker.translate(shell.tankType.getX(), shell.tankType.getY());
		e.marker.setRegion(texDesc);

		float angle = shell.shellType.cost;

	

		e.setRotation(angle);
		e.marker.setRotation(angle);

		ArrayList<Hitbox> hitbox = shell.tankType.hitboxes;
		if (hitbox!= null && hitbox.size() != 0) {
			for (int i = 0; i < hitbox.size(); i++) {
				TargetSprite sprite = TargetSprite.obtain();
				sprite.setRotation(angle);
				sprite.setZOrder(-2);
				sprite.setSource(hitbox.get(i));
				for (int j = 0; j < fireFrames.length; j++) {

					Texture img = loadCachedTexture(context, 
							texCache, fireFrames[j]);
					sprite.addTexture(img);
				}

				sprite.showFirstTexture();
				sprite.updateRotatedCoords();
				sprite.setPosition(tx[0], tx[1]);
				sprite.setOffset(hitbox.get(i).x, hitbox.get(i).y);
				sprite.setActive(hitbox.get(i).active);
				e.addChild((Renderable) sprite);
				e.addArrow(sprite);
				e.setSorted(false);
			}
		}

		float[] pt = { 0, 0 };

		if (shell.kind == 1) {
			// shots alternate between the two sides
			float sideAngle = angle
					+ (shell.firedCount % 2 == 0 ? shell.direction * 1
							: shell.direction * -1) * 90;
			pt[0] = -shell.tankType.speed;
			pt[1] = 0;
			matrix.reset();
			matrix.setRotate(sideAngle);
			matrix.mapPoints(pt);
		} else if (shell.kind == 3
				|| shell.kind == 2) {
			// every third shot stays in the middle, the others go to either side
			if (shell.firedCount % 3 != 0) {
				// A firedCount % 3 of 1 goes to the direction side and 2 to the other side, pushed
				// out by speed plus two thirds of the emitter width.
				float sideAngle = angle
						+ (shell.firedCount % 3 == 1 ? shell.direction
								* 1 : shell.direction * -1) * 90;
				pt[0] = -(shell.tankType.speed + e.getWidth() * 2 / 3 );
				pt[1] = 0;
				matrix.reset();
				matrix.setRotate(sideAngle);
				matrix.mapPoints(pt);
			}
		}

		e.setPosition(tx[0] + pt[0], tx[1] + pt[1]);

		Sprite sprite = layer.createSprite();
		sprite.setPosition(tx[0] + pt[0], tx[1] + pt[1]);
		sprite.setSpeed(shell.tankType.getScale(), angle);
		sprite.setRotation(angle);
		// Magic-2 tanks draw at z-order 6 and use sprite group 2; all others use 5 and group 1.
		if (shell.tankType.getMagic() == 2) {
			e.setZOrder(6);
			sprite.setGroup(2);
		} else {
			e.setZOrder(5);
			sprite.setGroup(1);
		}
		iG.setSorted(false);
		iG.addChild((Renderable) e);
		Effect eff = Effect.obtain();
		eff.node = sprite;
		eff.sprite = e;
		eff.tankType = shell.tankType;
		eff.setLayer(shell.tankType.getAttack());
		// The sprite carries its Effect as tag, so code holding only the sprite can reach the
		// effect and its tank type.
		sprite.setTag(eff);
		// Each hit box stored under this tank's name is copied into a pooled rect for the sprite.
		for (RectF r : UserData.getInstance(context).hitBoxes
				.get(shell.tankType.getName())) {
			sprite.addHitBox(RectPool.obtain(r.left, r.top, r.right, r.bottom));
		}
		SpriteBinding binding = new SpriteBinding(e, sprite);
		layer.addRenderer(binding);

		shell.effects.add(eff);
		shell.firedCount++;
	}

	@Override
	public void clearCache() {
		// Stops spawning, hands every shell to Shell.recycle and drops the list. The list is null
		// afterwards, so update must not run on this spawner again.
		reset();
		for (int i = guidedShells.size()-1; i >=0; i--) {
			Shell s=guidedShells.get(i);
			Shell.recycle(s);
			guidedShells.remove(s);
		}
		guidedShells.clear();
		guidedShells=null;
		super.clearCache();
	}
}
