package com.bralanix.game.hud;

import com.bralanix.game.input.InputGroup;

public class StaticActor extends InputGroup {
	public StaticActor(){
		// Painting is turned off, so subclasses draw only through drawSelf.
		this.setPaintEnabled(false);
	}
}
