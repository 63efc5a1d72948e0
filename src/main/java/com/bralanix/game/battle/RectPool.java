/*
 * Hands out RectPair hitbox rects from one shared pool through static obtain and recycle. obtain
 * fills the rect with the given edges, and the pool's reset hook routes through clear to
 * RectPair.reset.
 */
package com.bralanix.game.battle;

import com.bralanix.game.sprite.entity.RectPair;
import com.bralanix.game.util.pool.ObjectPool;

/**
 * Shared pool of RectPair hitbox rects, making 10 at first and 10 more whenever it runs empty.
 */
public class RectPool extends ObjectPool {

    private static RectPool instance = new RectPool(10, 10);

    @Override
    protected void reset(Object item) {

        clear((RectPair)item);
    }

    private RectPool(int initialSize, int growSize) {

        super(initialSize, growSize);
    }

    protected RectPair create() {

        return new RectPair();
    }

    protected void clear(RectPair rect) {

        rect.reset();
    }

    public static RectPair obtain(float left, float top, float right, float bottom) {

        RectPair r = (RectPair)instance.obtain();
        r.setRect(left, top, right, bottom);

        return r;
    }

    public static void recycle(RectPair r) {

        instance.free(r);
    }
}
