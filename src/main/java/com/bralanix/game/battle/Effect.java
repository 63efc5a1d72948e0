/*
 * Pooled record that ties one shot's moving sprite (node) to its drawn emitter (sprite), along
 * with the tank type and a layer value. Instances come from a shared pool that starts with 8 and
 * grows by 4. release hands an effect back to that pool, and EffectPool's reset hook calls clear,
 * which wipes every field.
 */
package com.bralanix.game.battle;

import com.bralanix.game.data.model.Monster;
import com.bralanix.game.sprite.entity.Sprite;
import com.bralanix.game.util.pool.ObjectPool;
import com.bralanix.game.ui2.ActorTarget;

public final class Effect {
	public Monster tankType;
	private int layer;
	
	static class EffectPool extends ObjectPool<Effect> {

		@Override
		protected Effect create() {
			return new Effect();
		}

		public EffectPool(int initialSize, int growSize) {
			super(initialSize, growSize);
		}

		@Override
		protected void reset(Effect e) {
			e.clear();
		}
	}

	private static EffectPool pool = new EffectPool(8, 4);

	public void clear() {
		node = null;
		sprite = null;
		visible = false;
		finished = false;
		tankType=null;
		layer=0;
	}

	public void release() {
		pool.free(this);
	}

	public static Effect obtain() {
			return pool.obtain();
		
	}
	
	public int getLayer(){return layer;}
	
	public void setLayer(int l){layer=l;}
	
	
	/**
	 * Passes the pair to the node's setAcceleration; it does nothing until a node has been
	 * attached.
	 */
	public void setPosition(float x,float y){
		if(node!=null){
			node.setAcceleration(x, y);
		}
	}
	
	public void refresh(){
		if(node!=null){
			node.setRotation(node.getAngle());
		}
	}
	
	public Sprite node;
	public ActorTarget sprite;
	public boolean visible = false;
	public boolean finished = false;

}
