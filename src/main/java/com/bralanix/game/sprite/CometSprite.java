/*
 * A pooled sprite that cycles through a list of textures every frameInterval updates. obtain takes
 * an instance from a shared pool and sets its position and first texture. It also sets the size
 * from that texture and a rotation of 270. onRemoved returns the comet to the pool, whose reset
 * clears the textures and counters. frameInterval is static, so setFrameDuration changes the pace
 * of every comet at once.
 */
package com.bralanix.game.sprite;

import com.bralanix.game.graphics.Texture;
import com.bralanix.game.util.pool.ObjectPool;

import java.util.ArrayList;

public final class  CometSprite extends Sprite {
    /**
     * Shared by every comet; obtain and recycle both go through it.
     */
    private static CometPool pool = new CometPool(20, 1);
    private static int frameInterval = 5;
    private ArrayList<Texture> textures = new ArrayList<>();

    /**
     * Counts updates, but only while more than one texture is present.
     */
    int tick = 0;
    int textureIndex = 0;

    public CometSprite(float width, float height, float x, float y, Texture texture) {
        super(width,height,x,y,texture);
        textureIndex = 0;
        if (texture != null){
            textures.add(texture);
        }
    }

    public void setFrameDuration(int frames){
        frameInterval = frames;
    }

    public void addTexture(Texture texture){
        textures.add(texture);
    }

    @Override
    public void onRemoved() {
        // Leaving the scene returns the comet to the pool, so the caller must not keep using it
        // afterwards.
        recycle(this);
    }

    @Override
    public void reset() {
        super.reset();
        for (int i = 0;i <textures.size();i++){
            Texture texture = textures.get(i);
            textures.remove(texture);
        }
        textures.clear();

        tick = 0;
        textureIndex = 0;
    }

    @Override
    public void update(float deltaSeconds) {
        int size = textures.size();
        if (size > 1){
            tick++;
            // tick is raised before the check. With frameInterval 5 and three textures, updates 5,
            // 10 and 15 show textures 1, 2 and 0.
            if (tick % frameInterval == 0){
                textureIndex = (textureIndex + 1) % size;
                this.region = textures.get(textureIndex);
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
        // Index 0 matches the texture just added, which is the only entry after the pool's reset.
        ret.textureIndex = 0;
        ret.addTexture(texture);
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
