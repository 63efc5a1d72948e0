/*
 * Emits timed shots. While active, a shell asks its listener for a step every interval update
 * calls, up to three asks per step for kinds 2 and 3, and it turns inactive once firedCount equals
 * shotCount. Each laid-out shot adds an Effect and raises firedCount. isDone then releases
 * finished effects and reports when none remain. Shells are pooled, and reset clears the counters
 * and releases every held effect.
 */
package com.bralanix.game.battle;

import com.bralanix.game.data.model.Card;
import com.bralanix.game.data.model.Monster;
import com.bralanix.game.util.pool.ObjectPool;

import java.util.ArrayList;

public class Shell {
	public static interface ShellListener {
		public void onStep(Shell s);
	}

	public Card shellType;
	public Monster tankType;
	public int kind=0;
	public int direction=0;
	int shotCount;
	int firedCount;
	boolean active = false;
	int interval = 0;
	int frameCounter;
	public ShellListener listener = null;
	private static ShellPool pool = new ShellPool(5, 1);
	ArrayList<Effect> effects = new ArrayList<Effect>();

	// once all shots are fired, releases finished effects and reports whether none is left running
	public boolean isDone() {
		// Finished effects are only released once every shot is out, and an empty effect list
		// counts as done.
		if(firedCount>=shotCount){
			boolean done=true;
			for(int i=effects.size()-1;i>=0;i--){
				if(!effects.get(i).finished) done=false;
				else{
					effects.get(i).release();
					effects.remove(i);
				}
			}
			return done;
		}
		return false;
	}

	void activate() {
		active = true;
	}

	static class ShellPool extends ObjectPool<Shell> {

		@Override
		protected Shell create() {
			return new Shell();
		}

		public ShellPool(int initialSize, int growSize) {
			super(initialSize, growSize);
		}

		@Override
		protected void reset(Shell item) {
			item.reset();
		}
	}
	
	
	void setData(Monster c, Card s) {
		this.tankType = c;
		this.shellType = s;
		
	}

	public void reset() {
		shellType = null;
		tankType = null;
		shotCount = 0;
		firedCount = 0;
		frameCounter = 0;
		active = false;
		interval=0;
		tankType=null;
		if(effects!=null){
		for(Effect e:effects){
			e.release();
		}
		effects.clear();
		}
	}

	public int getShotCount() {
		return shotCount;
	}

	public void setShotCount(int shotCount) {
		this.shotCount = shotCount;
	}
	
	// rounds the shot count down to a multiple of three, at least three
	public void normalizeShots(){
		if (kind == 2
				|| kind == 3) {
			int shots=shotCount;
			// For example, 7 becomes 6, while 2 becomes 0 and then 3.
			shots-=shots%3;
			shots=shots!=0?shots:3;
			this.shotCount=shots;
		}
	}
	
	public static Shell obtain(Monster c, Card s) {
		Shell shell = pool.obtain();
		shell.setData(c, s);
		return shell;
	}

	public static void recycle(Shell shell) {
		pool.free(shell);
	}

	public void update() {
		if (active) {
			// Steps on frames 0, interval, 2 * interval and so on, counted from activation or from
			// the last time frameCounter was zeroed.
			if (frameCounter % interval == 0) {
				if (listener != null) {
					listener.onStep(this);
					// The extra asks are guarded by firedCount, which layoutShell raises per shot,
					// so they stop at shotCount. Kind 3 skips them while exactly one shot has been
					// fired. With a listener that lays out one shot per call, kind 3 fires one
					// shot on its first step and three on the next.
					if (kind == 2) {
						if(firedCount<shotCount) listener.onStep(this);
						if(firedCount<shotCount) listener.onStep(this);						
					} else if (kind == 3) {
						if(firedCount!=1&&firedCount<shotCount) listener.onStep(this);
						if(firedCount!=1&&firedCount<shotCount) listener.onStep(this);
					}
				}
			}
			if(firedCount==shotCount){
				active=false;
				frameCounter=0;
			}
			frameCounter++;
		}
	}

}
