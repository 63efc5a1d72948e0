/*
 * Spawns single shells from the shared user data on a fixed tick interval. Each spawn picks a tank
 * type by experience weight and a card by a random index that differs from the last one, then sets
 * the shell's kind, shot count, direction and step interval. Mode 2 draws from all rewards and all
 * cards; mode 1 draws from the display rewards and one card group, which is picked again every 30
 * spawns. update recycles finished shells, steps the rest and spawns until stopRequested; running
 * then ends once the list is empty. layoutShell turns one step of a shell into an emitter, a
 * moving sprite and an Effect that the shell keeps.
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

public class TankSpawner extends EffectBase implements Updatable{
int mode=2;
	ArrayList<Shell> shells = new ArrayList<Shell>();
	Context context;
	boolean running = false;
	int interval = 130;
	int lastPick = -1;
	int tick = 0;
	/**
	 * Spawns since the card group was last chosen. It is only counted in mode 1, where reaching
	 * maxCycle leads to a new group.
	 */
	int cycleCount=0;
	final int maxCycle=30;
	public boolean stopRequested=false;
	int totalWeight=0;
	/**
	 * Index of the current card group. Since it starts at 1, chooseGroup avoids group 1 on the
	 * first pick when there is more than one group.
	 */
	private int group=1;
	/**
	 *
	 * @param ctx : context used to look up the user data
	 * @param mode : 1. picks from the display rewards and from one card group at a time
	 * 				 2. picks from all rewards and from all cards
	 * @param interval: delay value between 2 shells pop up, 
	 * 				lower delay value causes shell to appear faster
	 * 
	 */
	public TankSpawner(Context ctx,int mode,int interval) {
		context = ctx;
		this.mode=mode;
		this.interval=interval;
		//compute sum of experience weights for the chosen mode
		computeTotalWeight(mode);
	}

	public void start() {
		running = true;
	}
	
	@Override
	public void update(float dTime) {		
		if (running) {
			// Walks backwards so a removal doesn't skip the next shell. Recycling before stepping
			// lets the stop check below see an empty list.
			for (int i = shells.size() - 1; i >= 0; i--) {
				Shell f = shells.get(i);
				if (f.isDone()) {
					Shell.recycle(f);
					shells.remove(f);
				}
			}
			for (int i = 0; i < shells.size(); i++) {
				shells.get(i).update();
			}
			
			if(stopRequested&&shells.size()==0){
				running=false;
				return;
			}
			// tick starts at 0, so the first shell comes on the first running update; with
			// interval 130, the next ones follow at ticks 130, 260 and so on.
			if (tick % interval == 0&&!stopRequested) {
				// Mode 1 chooses a group on the first spawn and again after every 30. Spawns 1 to
				// 30 use one group; then cycleCount wraps to 0 and spawn 31 uses a new group.
				if(maxCycle==cycleCount) cycleCount=0;
				if(mode==1){
					if(cycleCount==0){ chooseGroup();}
				}
				spawnShell();
			}
			tick++;
		}
	}
	
	public void setListener(Shell.ShellListener sl) {
		listener = sl;
	}

	private Shell.ShellListener listener=null;
	
	/**
	 * Picks a card group different from the current one; with only one group, that group is kept.
	 */
	private void chooseGroup(){
		UserData ud = UserData.getInstance(context);
		// Redraws while the pick matches the current group, but only when there is more than one
		// group, so the loop can end.
		int g=AngleUtils.randomInt(0, ud.cardsByGroup.size());
		while(g==group&&ud.cardsByGroup.size()>1)
			g=AngleUtils.randomInt(0, ud.cardsByGroup.size());
		group=g;
		cycleCount=0;
	}

	/**
	 * Returns an index in [0, range) that differs from the previous pick; a range of one always
	 * gives 0.
	 */
	protected int randomIndex(int range) {
		int index = AngleUtils.randomInt(0, range);

		// never pick the same index twice in a row, unless the range holds only one
		if (range > 1 && lastPick != -1 && lastPick == index) {
			while (lastPick == index) {
				index = AngleUtils.randomInt(0, range);
			}
		}
		lastPick = index;
		return index;
	}
	/**
	 * Run only from the constructor, so the total reflects the lists at that time, while
	 * pickWeightedIndex reads the current list.
	 */
	private void computeTotalWeight(int mode){
		totalWeight=0;
		UserData ud = UserData.getInstance(context);
		ArrayList<Monster> t2=mode==1?ud.displayRewards : ud.rewards;
		for(int i=0;i<t2.size();i++){
			totalWeight+=t2.get(i).experience;
		}
	}
	private int pickWeightedIndex(int mode){
		UserData ud = UserData.getInstance(context);
		ArrayList<Monster> t2=mode==1?ud.displayRewards : ud.rewards;
		// With experiences 3 and 1, x from 0 to 2 gives index 0 and x of 3 gives index 1; any x at
		// or past the total falls back to index 0.
		int x=AngleUtils.randomInt(0, totalWeight);
		int sum=0;
		for(int i=0;i<t2.size();i++){
			sum+=t2.get(i).experience;
			if(x<sum) return i;
		}
		return 0;
	}
	
	private void spawnShell() {
		UserData ud = UserData.getInstance(context);
		Monster t2;
		Card c;
		// Any mode other than 2 uses the display rewards and the current group's cards and counts
		// toward the group cycle. Both branches share lastPick, so only the repeat check carries
		// over between them.
		if(mode==2){
			t2=ud.rewards.get(pickWeightedIndex(mode));
			int r=randomIndex(ud.cards.size());
			c=ud.cards.get(r);
		}else{
			t2=ud.displayRewards.get(pickWeightedIndex(mode));
			cycleCount++;
			ArrayList<Card> t3=ud.cardsByGroup.get(group);
			int r=randomIndex(t3.size());
			c=t3.get(r);
		}
		
		Shell s = Shell.obtain(t2,c);
		s.listener = listener;
		// Armor sets the step spacing. rollDrop's result then picks the drops entry whose count
		// becomes the shot count.
		s.interval=t2.getArmor();
		s.activate();
		s.kind=t2.rollDrop();
		s.setShotCount(t2.drops.get(s.kind).getCount());
		if(s.kind==1){
			s.direction=AngleUtils.randomInt(0, 2)==0?-1:1;
			// Side-alternating shells step twice as often, so each side fires at the armor rate;
			// integer division, e.g. 5 becomes 2, and never below 1.
			s.interval=Math.max(1, s.interval/2);
		}else if(s.kind==2||s.kind==3){
			s.direction=AngleUtils.randomInt(0, 2)==0?-1:1;
			// Kinds 2 and 3 fire in threes, so their count is rounded down to a multiple of three,
			// with 3 as the least.
			s.normalizeShots();
		}
		shells.add(s);
	}

	public void reset() {
		running = false;
		tick = 0;
		lastPick = -1;
		cycleCount=0;
		stopRequested=false;
	}

	/**
	 * Lays out the next shot of shell. The position comes from clampToScreen, and the angle from
	 * computeAngle on the card's slot, rarity, count and weight. The emitter then gets either a
	 * rotated badge marking or one fire sprite per hitbox, plus the side offset for kinds 1 to 3.
	 * Last come a moving sprite bound to the emitter and an Effect added to the shell. The final
	 * firedCount increment drives both Shell.update and the side choice made here on the next
	 * shot.
	 */
	public void layoutShell(Context context, InputGroup iG, SpriteLayer layer, TextureCache texCache, Shell shell) {
				
		Texture texImg = loadCachedTexture(context, texCache, shell.tankType.getName());
		String texSymbol = shell.tankType.getTexture();
		float[] tx = clampToScreen(shell.shellType.slot, shell.shellType.rarity, texImg);

		ParticleEmitter e;
		// A non-null tank texture name gives the emitter a second texture; otherwise the emitter
		// gets only the main image.
		if (texSymbol != null) {
			Texture texSym = loadCachedTexture(context, texCache, texSymbol);
			e = ParticleEmitter.create(tx[0], tx[1], texImg, texSym);
		} else {
			e = ParticleEmitter.create(tx[0], tx[1], texImg, null);
		}
		
		
		Texture texDesc = loadCachedTexture(context, texCache, shell.tankType.getDescription());
		e.marker.setSize(shell.tankType.getWeight(), shell.tankType.getHeight());
		e.marker.translate(shell.tankType.getX(), shell.tankType.getY());
		e.marker.setRegion(texDesc);

		float angle = computeAngle(shell.shellType.slot, shell.shellType.rarity, shell.shellType.count,
				shell.shellType.weight);
		
		

		e.setRotation(angle);
		e.marker.setRotation(angle);
		
		if (e.badge != null) {
			e.badge.setRotation(angle);
			float[] offboss = new float[2];
			offboss[0] = shell.tankType.region.offsetX;
			offboss[1] = shell.tankType.region.offsetY;
			// turn the marking offset along with the tank
			matrix.reset();
			// The offset is turned by angle minus 270, so a tank at 270 degrees keeps its stored
			// offset unchanged.
			matrix.setRotate(angle - 270);
			matrix.mapPoints(offboss);
			e.configure(offboss[0], offboss[1], shell.tankType.region.width,
					shell.tankType.region.height,
					loadCachedTexture(context, texCache, "tank_marking.png"),
					(int) shell.tankType.region.u);
		} 
		else {
			// Fire sprites for the hitboxes are only built when the emitter has no badge.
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
		}
		
		float[] pt = { 0, 0 };
		if (shell.kind == 1) {
			// shots alternate between the two sides
			float sideAngle = angle
					+ (shell.firedCount % 2 == 0 ? shell.direction * 1	: shell.direction * -1) * 90;
			pt[0] = -shell.tankType.speed;
			pt[1] = 0;
			matrix.reset();
			matrix.setRotate(sideAngle);
			matrix.mapPoints(pt);
			
		} else if (shell.kind == 3 || shell.kind == 2) {
			
			// every third shot stays in the middle, the others go to either side
			if (shell.firedCount % 3 != 0) {
				// A firedCount % 3 of 1 goes to the direction side and 2 to the other; 0 stays in
				// the middle with no offset.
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
			e.setZOrder( 6);
			sprite.setGroup(2);
		} else {
			e.setZOrder( 5);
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
		// effect and tank type.
		sprite.setTag(eff);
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
		
		reset();
		// Stops spawning and hands every shell to Shell.recycle. The list is null afterwards, so
		// update must not run on this spawner again.
		for (int i = shells.size()-1; i >=0; i--) {
			Shell s=shells.get(i);
			Shell.recycle(s);
			shells.remove(s);
		}
		shells.clear();
		shells=null;
		super.clearCache();
	}
}
