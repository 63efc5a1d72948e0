/*
 * Keeps the sprite-to-actor bindings of a layer; update pushes sprite poses to every actor, and
 * findByTarget returns the last-added binding for a target, compared by identity, or null.
 */
package com.bralanix.game.sprite2;

import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.ui2.ActorTarget;

import java.util.ArrayList;

/**
 * 精灵绑定列表
 */
public class BindingList extends ArrayList<SpriteBinding> implements Updatable {

	BindingList() {
		super();
	}

	@Override
	public void update(float dt) {
		for (int i = (size() - 1); i >= 0; i--) {
			get(i).update(dt);
		}
	}

	public SpriteBinding findByTarget(ActorTarget target) {
		for (int i = (size() - 1); i >= 0; i--) {
			SpriteBinding sb = get(i);
			if (sb.target == target) {
				return sb;
			}
		}
		return null;
	}

}
