package com.bralanix.game.pool;

/**
 * Routes ItemPool's newItem to the owning ObjectPool2's create.
 */
class PoolAdapter extends ItemPool {

    final ObjectPool2 owner;

    PoolAdapter(ObjectPool2 owner, int min, int max) {
        super(min, max);
        this.owner = owner;
    }

    @Override
    protected Object newItem() {
        return createItem();
    }

    protected PoolItem createItem() {
        return owner.create();
    }
}
