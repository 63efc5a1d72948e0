/*
 * Base for pooled items. owner is set by the pool that created the item, and isOwnedBy compares it
 * by reference.
 */
package com.bralanix.game.pool;

import com.bralanix.game.util.pool.ObjectPool;

public abstract class PoolItem {

    ObjectPool<? extends PoolItem> owner;
    boolean active = true;

    protected void onAcquire() {
    }

    protected void onRecycle() {
    }

    public boolean isActive() {
        return active;
    }

    public boolean isOwnedBy(ObjectPool<? extends PoolItem> owner) {
        return owner == this.owner;
    }
}
