package com.bralanix.game.pool;

import com.bralanix.game.util.pool.ObjectPool;

/**
 * Routes the pool's create to the owning ObjectPool2's create and marks the item as its own.
 */
class PoolAdapter extends ObjectPool {

    final ObjectPool2 owner;

    PoolAdapter(ObjectPool2 owner, int min, int max) {
        super(min, max);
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
