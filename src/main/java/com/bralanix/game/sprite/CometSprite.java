package com.bralanix.game.sprite;

import com.bralanix.game.graphics.Texture;
import com.bralanix.game.util.pool.ObjectPool;

import java.util.ArrayList;

/**
 * A pooled sprite that cycles through its textures, changing every frameInterval updates.
 */
public final class  CometSprite extends Sprite {
    private static CometPool pool = new CometPool(20, 1);
    private static int frameInterval = 5;
    private ArrayList<Texture> targets = new ArrayList<>();

    int tick = 0;
    int targetIndex = 0;

    public CometSprite(float width, float height, float x, float y, Texture texture) {
        super(width,height,x,y,texture);
        targetIndex = 0;
        if (texture != null){
            targets.add(texture);
        }
    }

    public void setFrameDuration(int frames){
        frameInterval = frames;
    }

    public void addTarget(Texture target){
        targets.add(target);
    }

    @Override
    public void onRemoved() {
        recycle(this);
    }

    @Override
    public void reset() {
        super.reset();
        for (int i = 0;i <targets.size();i++){
            Texture target = targets.get(i);
            targets.remove(target);
        }
        // The clear call is what actually empties the list.
        targets.clear();

        tick = 0;
        targetIndex = 0;
    }

    @Override
    public void update(float deltaSeconds) {
        int size = targets.size();
        // A single texture never cycles. For example, with 3 textures the region changes on ticks
        // 5, 10 and 15 and then wraps.
        if (size > 1){
            tick++;
            if (tick % frameInterval == 0){
                targetIndex = (targetIndex + 1) % size;
                this.region = targets.get(targetIndex);
            }
        }
        super.update(deltaSeconds);
    }

    /**
     * The pool resets instances on return, so the first texture is added after obtain. The texture size
     * becomes the sprite size.
     */
    public static CometSprite obtain(float x, float y, Texture texture){
        CometSprite ret = pool.obtain();
        ret.setPosition(x,y);
        ret.setRegion(texture);
        ret.targetIndex = 0;
        ret.addTarget(texture);
        ret.setWidth(texture.getWidth());
        ret.setHeight(texture.getHeight());
        ret.setRotation(270.0f);
        return ret;
    }

    public static void recycle(CometSprite sprite){
        pool.free(sprite);
    }

    private static class CometPool extends ObjectPool<CometSprite> {

        private CometPool(int initialSize, int growSize) {
            super(initialSize, growSize);
        }

        @Override
        protected CometSprite create() {
            return new CometSprite(0,0,0,0,null);
        }

        @Override
        protected void reset(CometSprite obj) {
            obj.reset();
        }
    }
}
