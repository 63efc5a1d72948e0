package com.bralanix.game.pool;

/**
 * Pool ownership is compared by identity. active starts as true.
 */
public abstract class PoolItem {

    ItemPool<? extends PoolItem> owner;
    boolean active = true;

    protected void onAcquire() {
    }

    protected void onRecycle() {
    }

    public boolean isActive() {
        return active;
    }

    public boolean isOwnedBy(ItemPool<? extends PoolItem> owner) {
        return owner == this.owner;
    }
}
