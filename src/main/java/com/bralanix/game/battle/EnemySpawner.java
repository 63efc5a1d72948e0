/*
 * Runs one enemy wave phase. After start() sets running, update advances a tick counter and calls
 * the WaveListener's onWaveDue at tick 0 and again whenever the most recently spawned group's
 * frameCount ticks have passed. spawn builds the units of the Animation at spawnIndex, keeps their
 * Effects in units and advances spawnIndex. Once spawnIndex reaches triggerRound full passes over
 * paths, finished is set, and running clears when every spawned Effect has finished and been
 * released. reset and clearCache release any live effects and zero the counters so the spawner can
 * run again.
 */
package com.bralanix.game.battle;

import android.content.Context;
import android.graphics.RectF;

import com.bralanix.game.data.model.Animation;
import com.bralanix.game.data.model.Hitbox;
import com.bralanix.game.data.model.Monster;
import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.scene.Renderable;
import com.bralanix.game.graphics.Texture;
import com.bralanix.game.graphics.TextureCache;
import com.bralanix.game.input.InputGroup;
import com.bralanix.game.sprite2.SpriteBinding;
import com.bralanix.game.sprite2.SpriteLayer;
import com.bralanix.game.sprite.entity.Sprite;
import com.bralanix.game.sprite.ParticleEmitter;
import com.bralanix.game.sprite.TargetSprite;
import com.bralanix.game.userdata.UserData;

import java.util.ArrayList;

public class EnemySpawner extends EffectBase implements Updatable {
	
	/**
	 * Origin of lined-up units and the start of the shared heading; x is the right edge and y the
	 * vertical centre of the column.
	 */
	final float[] spawnPoint = new float[] { 1280.f, 360.f };
	/**
	 * End point of the heading computed in spawn.
	 */
	final float[] anchor = new float[] { 0.f, 360.f };
	/**
	 * Counts completed spawn calls; getGroup maps it onto paths modulo paths.size(), and update
	 * uses it to detect the finish.
	 */
	int spawnIndex = 0;
	
	/**
	 * Number of full passes over paths before the wave finishes; with 4 paths that happens when
	 * spawnIndex reaches 12.
	 */
	final int triggerRound = 3;
	/**
	 * Update calls counted while not finished; lastTick holds the tick of the latest onWaveDue
	 * call.
	 */
	int tick = 0;
	int lastTick = 0;
	
	final float speed = 4.48f;
	
	boolean running = false;
	boolean finished = false;
	
	/**
	 * Effects of spawned units still alive; update releases and removes each one whose finished
	 * flag is set.
	 */
	ArrayList<Effect> units = new ArrayList<Effect>();
	
	ArrayList<Animation> paths   = null;
	public ArrayList<Monster>   normalWaves = null;
	public ArrayList<Monster>   firstWaves  = null;
	
	/**
	 * Gap between lined-up units, overwritten by the group's frameTime on every lined-up spawn.
	 */
	public float spacing = 20.f;
	
	WaveListener listener = null;

	public EnemySpawner(ArrayList<Animation> paths, ArrayList<Monster> normal, ArrayList<Monster> first) {
		
		this.paths         = paths;
		this.normalWaves   = normal;
		this.firstWaves    = first;
	}
	
	/**
	 * Leaves the listener and the paths and wave lists in place, so the same spawner can be
	 * started again.
	 */
	public void reset() {
		
		running  = false;
		finished = false;
		tick = 0;
		spawnIndex = 0;
		lastTick = 0;
		
		if(units != null) {
			
			for(int i = 0; i < units.size(); i++)
				units.get(i).release();
			units.clear();
		}
	}
	
	@Override
	public void update(float delta) {
		
		if(running == false)
			return;
		
		// Walks backwards so remove(i) never shifts an element that has not been visited yet.
		for(int i = units.size()-1; i >= 0; i--) {
			
			Effect effect = units.get(i);
			
			if(effect.finished) {
				
				effect.release();
				units.remove(i);
			}
		}
		
		// paths must be non-empty; the finish check only fires at whole passes, so at spawnIndex 0
		// it gives 0 / size = 0, which differs from triggerRound.
		if( spawnIndex % paths.size() == 0 ) {
			
			if(spawnIndex/paths.size() == triggerRound)
				markFinished();
		}
		
		// Stops only after the last live unit is gone, which is what isRunning reports to
		// StageController.
		if(finished && units.size() == 0) {
			
			running = false;
			return;
		}
		
		if(finished == false) {
			
			// The first group is due immediately at tick 0, when lastTick is still 0 as well.
			if(tick == lastTick && tick == 0) {
				
				if(listener != null)
					listener.onWaveDue(this);
				
				lastTick = tick;
				
			} else if(tick == lastTick + getGroup(spawnIndex-1).frameCount) {
				
				if(listener != null)
					listener.onWaveDue(this);
				
				lastTick = tick;
			}
			
			// The tick advances only while groups may still be due, so it stays frozen once
			// finished is set.
			tick++;
		}
	}
	
	/**
	 * Wraps around, so with 4 paths index 5 yields paths[1].
	 */
	public Animation getGroup(int index) {
		
		return paths.get(index % paths.size());
	}
	
	/**
	 * round is 1-based: rounds up to firstWaves.size() come from firstWaves, later ones continue
	 * in normalWaves; with 2 first waves, round 2 is firstWaves[1] and round 3 is normalWaves[0].
	 */
	public Monster getWave(int round) {
		
		return round <= firstWaves.size() ? firstWaves.get(round-1) : normalWaves.get(round-firstWaves.size()-1);
	}
	
	public void spawn(Context context, InputGroup group, SpriteLayer layer, TextureCache cache, EnemySpawner wave) {
		
		Animation anim = getGroup(spawnIndex);
		
		int count = 0;
		float topPos = 0.f;
		
		Texture t1 = null, t2 = null;
		Monster tank = null;
		
		// frameIndex 0: one monster type lined up at the right edge, otherwise explicit positions per unit
		if(anim.frameIndex == 0) {
		
			// rows gives the unit count and columns the round that selects the single monster used
			// for every unit.
			count  = anim.rows;
			tank = getWave(anim.columns);
			
			t1 = loadCachedTexture(context, cache, tank.getName());
			t2 = loadCachedTexture(context, cache, tank.getDescription());
			
			spacing  = anim.frameTime;
			// Centres the column of rows units on spawnPoint[1]. With rows = 3, width 40 and
			// spacing 20, topPos = 360 − 2·60/2 = 300.
			topPos = spawnPoint[1] - (anim.rows - 1) * (t1.getWidth() + spacing) / 2.f;
			
		} else {
			
			// One unit per frame; each frame supplies its own monster round and position.
			count = anim.frames.size();
		}
		
		// Every unit in a spawn shares one heading, computed from spawnPoint toward anchor.
		float angle = computeAngle(spawnPoint[0], spawnPoint[1], anchor[0], anchor[1]);
		
		for(int i = 0; i < count; i++) {
			
			float[] pos = null;
			
			if(anim.frameIndex == 0) {
				
				// Each unit steps down from topPos by one texture width plus spacing.
				pos = clampToScreen(spawnPoint[0], topPos + i * (t1.getWidth() + spacing), t1); 
				
			} else {
				
				// The frame's duration field is used as the round number for getWave.
				tank = getWave(anim.frames.get(i).duration);
				t1 = loadCachedTexture(context, cache, tank.getName());
				t2 = loadCachedTexture(context, cache, tank.getDescription());
				
				pos = new float[] { 0, 0 };
				pos[0] = anim.frames.get(i).x;
				pos[1] = anim.frames.get(i).y;
			}
			
			ParticleEmitter particle = null;
			
			// Monsters with magic 2 get no badge texture but one TargetSprite child per hitbox;
			// all others get a badge and a marking overlay.
			if( tank.getMagic() == 2 ) {
				
				particle = ParticleEmitter.create(pos[0], pos[1], t1, null);
				particle.setRotation(angle);

				ArrayList<Hitbox> marks = tank.hitboxes;
				
				if(marks != null && marks.size() != 0) {

					for(int k = 0; k < marks.size(); k++) {
					
						TargetSprite sprite = TargetSprite.obtain();
						sprite.setRotation(angle);
						sprite.setZOrder(-2);
						sprite.setSource(marks.get(k));
						
						// Each target sprite receives every texture named in fireFrames, in order.
						for(int n = 0; n < fireFrames.length; n++) {
							Texture texture = loadCachedTexture(context, cache, fireFrames[n]);
							sprite.addTexture(texture);
						}
						
						sprite.showFirstTexture();
						sprite.updateRotatedCoords();
						sprite.setPosition(pos[0], pos[1]);
						sprite.setOffset(marks.get(k).x, marks.get(k).y);
						sprite.setActive(marks.get(k).active);
						
						particle.addChild((Renderable) sprite);
						particle.addArrow(sprite);
						particle.setSorted(false);
					}
				}
				
			} else {
				
				particle = ParticleEmitter.create(pos[0], pos[1], t1, loadCachedTexture(context, cache, tank.getTexture()));
				
				particle.setRotation(angle);
				particle.badge.setRotation(angle);
				
				float[] point = new float[] { tank.region.offsetX, tank.region.offsetY };
				
				// rotate the marking offset together with the tank
				matrix.reset();
				// Rotates by angle minus 270 degrees, so a heading of 270 leaves the stored offset
				// unchanged.
				matrix.setRotate(angle-270.f);
				matrix.mapPoints(point);
				
				Texture texture = loadCachedTexture(context, cache, "tank_marking.png");
				
				particle.configure(point[0], point[1], tank.region.width, tank.region.height, texture, (int) tank.region.u);
			}
			
			// The marker's size and offset come from the monster data, and it is drawn with the
			// texture named by getDescription.
			particle.marker.setSize(tank.getWeight(), tank.getHeight());
			particle.marker.translate(tank.getX(), tank.getY());
			
			particle.marker.setRegion(t2);
			particle.marker.setRotation(angle);
			
			// The layer sprite carries movement and hit testing, while the emitter carries the
			// visuals; both start at the same position and heading.
			Sprite s = layer.createSprite();
			s.setPosition(pos[0], pos[1]);
			s.setSpeed(speed, angle);
			s.setAngle(angle);
			
			// magic 2 units are drawn above the others (z order 6 against 5) and placed in sprite
			// group 2 instead of 1.
			if( tank.getMagic() == 2 ) {
				
				particle.setZOrder(6);
				s.setGroup(2);
				
			} else {
				
				particle.setZOrder(5);
				s.setGroup(1);
			}
			
			group.addChild((Renderable) particle);
			group.setSorted(false);
			
			Effect effect = Effect.obtain();
			effect.node   = s;
			effect.sprite = particle;
			effect.tankType   = tank;
			effect.setLayer(tank.getAttack());
			
			// Tagging the sprite lets code that only holds the sprite reach its Effect.
			s.setTag(effect);
			
			// Every monster name must have an entry in hitBoxes; each rect is copied into a pooled
			// RectPair, so the shared table is never handed to the sprite.
			ArrayList<RectF> original = UserData.getInstance(context).hitBoxes.get(tank.getName());
			
			for(RectF rect : original)
				s.addHitBox(RectPool.obtain(rect.left, rect.top, rect.right, rect.bottom));
			
			layer.addRenderer(new SpriteBinding(particle, s));
			units.add(effect);	
		}
		
		// Advancing here moves getGroup to the next group and drives the finish check in update.
		spawnIndex++;
	}
	
	public void setListener(WaveListener listener) {
		
		this.listener = listener;
	}
	
	public void start() {
		
		running = true;
	}
	
	private void markFinished() {
		
		finished = true;
	}
	
	public boolean isFinished() {
	
		return finished;
	}
	
	public boolean isRunning() {
		
		return running;
	}
	
	@Override
	public void clearCache() {
		
		// Releases live units and zeroes counters before the base class clears its cache.
		reset();
		super.clearCache();
	}
	
	/**
	 * Called from update each time a group is due.
	 */
	public interface WaveListener {
		
		public void onWaveDue(EnemySpawner wave);
	}
}
