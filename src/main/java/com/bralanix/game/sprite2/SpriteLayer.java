/*
 * Pairs a CollisionManager, which moves sprites and tests collisions, with a BindingList that
 * mirrors those sprites onto actors. update runs the manager before the bindings, so actors
 * receive positions already moved this frame; draw only outlines the hit boxes.
 */
package com.bralanix.game.sprite2;

import com.bralanix.game.engine.core.Drawable;
import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.render.canvas.Canvas;
import com.bralanix.game.render.canvas.RenderState;
import com.bralanix.game.sprite.entity.Sprite;

public class SpriteLayer implements Drawable, Updatable {
	protected final BindingList renderers = new BindingList();
	protected final CollisionManager manager;

	public SpriteLayer(float originX, float originY, float right, float bottom) {
		manager = new CollisionManager(originX, originY, right, bottom);
	}

	@Override
	public void update(float dt) {
		manager.update(dt);
		renderers.update(dt);
	}

	@Override
	public void draw(Canvas canvas, RenderState state) {
		manager.draw(canvas, state);
	}

	public BindingList getRenderers() {
		return renderers;
	}

	public void addRenderer(SpriteBinding r) {
		renderers.add(r);
	}

	public boolean removeRenderer(SpriteBinding r) {
		return renderers.remove(r);
	}

	public Sprite createSprite() {
		return manager.createSprite();
	}

	public int getSpriteCount() {
		return manager.getSpriteCount();
	}

	public Sprite getSprite(int i) {
		return manager.getSprite(i);
	}

	public boolean removeSprite(Sprite s) {
		return manager.removeSprite(s);
	}

	public void clear() {
		// Removes from the end so the lower indexes stay valid as the list shrinks; each sprite
		// goes back to the pool before the bindings are dropped.
		for (int i = (manager.getSpriteCount() - 1); i >= 0; i--) {
			manager.removeSprite(manager.getSprite(i));
		}
		renderers.clear();
	}

	public void setListener(CollisionListener listener) {
		manager.setListener(listener);
	}

}
