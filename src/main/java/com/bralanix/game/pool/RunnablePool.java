/*
 * Recycling an item here runs it: DeferredPool's deferred reset calls execute, so the work happens
 * on the next update.
 */
package com.bralanix.game.pool;

public abstract class RunnablePool<T extends RunnablePoolItem> extends DeferredPool {

    @SuppressWarnings("unchecked")
    @Override
    protected void reset(PoolItem item) {
        execute((T) item);
    }

    @Override
    protected PoolItem create() {
        return newItem();
    }

    protected void execute(T item) {
        item.run();
    }

    protected abstract T newItem();

}
