/*
 * Alternates between a lane phase and an enemy wave phase. In the lane phase both TankSpawners and
 * the GuidedSpawner run for maxTicks update calls; stop is then requested, and once all three have
 * stopped they are reset and the EnemySpawner starts. When that spawner is finished and no longer
 * running, it is reset and the lanes and towers start again. Children are updated only while
 * running, and the phase logic does nothing until start() is called.
 */
package com.bralanix.game.battle;

import android.content.Context;

import com.bralanix.game.data.model.Monster;
import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.userdata.UserData;

import java.util.ArrayList;

public class StageController implements Updatable {

	public GuidedSpawner towers;
	
	int elapsed = 0;
	/**
	 * Counted in update calls; delta plays no part.
	 */
	final int maxTicks = 10200;
	
	public TankSpawner leftLane;
	public TankSpawner rightLane;
	public EnemySpawner spawner;
	
	boolean started = false;
	boolean wavePhase = true;
	
	public StageController(Context context) {
		
		leftLane  = new TankSpawner(context, 1, 190);
		rightLane = new TankSpawner(context, 2, 100);
		
		UserData user = UserData.getInstance(context);
		// rewards become the spawner's normal waves and displayRewards its first waves.
		spawner = new EnemySpawner(user.shapes, user.rewards, user.displayRewards);
		
		// Needs at least three rewards; the first three feed the tower spawner.
		ArrayList<Monster> temp = new ArrayList<Monster>();
		temp.add( user.rewards.get(0) );
		temp.add( user.rewards.get(1) );
		temp.add( user.rewards.get(2) );
		
		towers = new GuidedSpawner(temp, user.lockedCards);
	}
	
	public void setShellListener(Shell.ShellListener listener) {
		
		leftLane.setListener(listener);
		rightLane.setListener(listener);
		towers.setListener(listener);
	}
	
	public void setListener(EnemySpawner.WaveListener listener) {
		
		spawner.setListener(listener);
	}
	
	@Override
	public void update(float delta){
		
		if(leftLane.running)
			leftLane.update(delta);
		
		if(rightLane.running)
			rightLane.update(delta);
		
		if(spawner.running)
			spawner.update(delta);
		
		if(towers.running)
			towers.update(delta);
		
		if(started == false)
			return;
		
		// enemy wave done: switch back to the lanes
		if(wavePhase == true && spawner.isFinished() && !spawner.isRunning()) {
			
			spawner.reset();

			wavePhase = false;
			elapsed = 0;
			
			rightLane.start();
			leftLane.start();
			
			towers.start();
			
			return;
		}
		
		// Counts up to maxTicks; the update that finds elapsed at 10200 falls through to request
		// the stop.
		if( wavePhase == false && elapsed < maxTicks) {
			
			elapsed++;
			return;
		}
		
		if(wavePhase == false) {
			
			// lanes asked to stop: wait until all are done, then start the enemy wave
			if( rightLane.stopRequested || leftLane.stopRequested || towers.stopRequested) {
				
				// Each part stays untouched until every running part has wound down.
				if( rightLane.running || leftLane.running || towers.running )
					return;
					
				rightLane.reset();
				leftLane.reset();
				
				towers.reset();
				
				spawner.start();
				wavePhase = true;
				
				return;
			}
			
			// The flags are set once; from the next update on, the stop branch above waits for the
			// parts to end.
			if(elapsed == maxTicks) {
				
				rightLane.stopRequested = true;
				leftLane.stopRequested = true;
				
				towers.stopRequested = true;
			}
		}
	}
	
	public void start() {

		started = true;
		
		rightLane.start();
		leftLane.start();
		
		// wavePhase false means the lane phase is active, not the enemy wave.
		wavePhase = false;
		
		towers.start();
	}
	
	public void release() {
		
		rightLane.clearCache();
		leftLane.clearCache();
		
		spawner.clearCache();
		towers.clearCache();
	}

}
