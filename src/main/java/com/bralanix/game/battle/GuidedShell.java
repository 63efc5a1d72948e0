/*
 * Shell variant that can hold back its normal stepping for a number of update calls, set through
 * delay. For magic-2 tanks, once the shell is inactive, each update feeds the card's ratio and
 * scale to every unfinished effect and refreshes its rotation. It has its own pool, and reset also
 * clears the delay.
 */
package com.bralanix.game.battle;

import com.bralanix.game.data.model.Card;
import com.bralanix.game.data.model.Monster;
import com.bralanix.game.util.pool.ObjectPool;

public class GuidedShell extends Shell {
private static GuidedShellPool pool = new GuidedShellPool(5, 1);
int delay=0;
@Override
public void update(){
	// hold the shell back until its start delay has passed
		if(active){
			// With delay 5 and frameCounter 0, the first five calls only count up and return. The
			// sixth call sets both to 0 and falls through, so super.update steps at once, since 0
			// % interval is 0.
			if(delay!=0){
				if(frameCounter<delay) {
					frameCounter++; return;
					}
				else if(frameCounter==delay){
					frameCounter=0;
					delay=0;
				}
			} 
				
		}
		
		super.update();
		if (tankType.getMagic() == 2  && !active) {
			updateChildren();
		}
}

// moves the unfinished effects to the shell's current position
void updateChildren() {
	for (int i = 0; i < effects.size(); i++) {
		if(!effects.get(i).finished){
		effects.get(i).setPosition(shellType.ratio, shellType.scale);
	    effects.get(i).refresh();
		}
	}
}

public static GuidedShell obtain(Monster c, Card s) {
	GuidedShell shell = pool.obtain();
	shell.setData(c, s);
	return shell;
}

public static void recycle(GuidedShell shell) {
	pool.free(shell);
}

@Override
public void reset(){
	super.reset();
	delay=0;
}

static class GuidedShellPool extends ObjectPool<GuidedShell> {

	@Override
	protected GuidedShell create() {
		return new GuidedShell();
	}

	public GuidedShellPool(int initialSize, int growSize) {
		super(initialSize, growSize);
	}

	@Override
	protected void reset(GuidedShell item) {
		item.reset();
	}
	
}

}
