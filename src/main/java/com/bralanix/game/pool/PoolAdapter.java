package com.bralanix.game.pool;

import com.bralanix.game.util.pool.ObjectPool;

/**
 * Routes the pool's create to the owning DeferredPool's create and marks the item as its own.
 */
class PoolAdapter extends ObjectPool {

    final DeferredPool owner;

    PoolAdapter(DeferredPool owner, int initialSize, int growSize) {
        super(initialSize, growSize);
        this.owner = owner;
    }

    @Override
    protected Object create() {
        return createItem();
    }

    protected PoolItem createItem() {
        PoolItem item = owner.create();
        item.owner = this;
        return item;
    }
}
