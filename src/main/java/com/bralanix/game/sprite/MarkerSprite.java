/*
 * A pooled sprite whose size follows its texture. It keeps its latest translation in offset, so a
 * parent can place it at that offset from a new position. obtain sets only the position, and the
 * caller supplies the texture. reset clears the offset along with the sprite state.
 */
package com.bralanix.game.sprite;

import com.bralanix.game.graphics.Texture;
import com.bralanix.game.util.pool.ObjectPool;

/**
 * A visible object rendered on a {@link Canvas}.
 *
 */
public final class MarkerSprite extends Sprite {
    /**
     * The first obtain makes 5 instances, and each later obtain on an empty pool makes 8 more.
     */
    private static MarkerPool pool = new MarkerPool(5,8);
    /**
     * Holds only the most recent translate delta, not a running total. translate(3,4) then
     * translate(1,1) leaves (1,1) here while the center has moved by (4,5).
     */
    public float[] offset = {0,0};

    public MarkerSprite(float width, float height, float x, float y, Texture region) {
        super(width,height,x,y,region);
    }

    @Override
    public void setRegion(Texture region){
        super.setRegion(region);
        this.setWidth(region.getWidth());
        this.setHeight(region.getHeight());
    }


    public void translate(float dx, float dy){
        offset[0] = dx; offset[1] = dy;
        this.centerX += dx;
        this.centerY += dy;
    }

    @Override
    public void reset() {
        super.reset();
        offset[0] = 0;
        offset[1] = 0;
    }

    public static void recycle(MarkerSprite sprite) {
        pool.free(sprite);
    }

    public static MarkerSprite obtain(float x, float y) {
        MarkerSprite ret = pool.obtain();
        ret.setPosition(x,y);
        return ret;
    }

    private static class MarkerPool extends ObjectPool<MarkerSprite> {

        @Override
        protected MarkerSprite create() {
            return new MarkerSprite(0,0,0,0,null);
        }

        public MarkerPool(int initialSize, int growSize) {
            super(initialSize,growSize);
        }

        @Override
        protected void reset(MarkerSprite obj) {
            obj.reset();
        }
    }
}
