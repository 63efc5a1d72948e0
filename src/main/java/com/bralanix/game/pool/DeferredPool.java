/*
 * Defers returning items to a pool. recycle checks the item and queues it in a synchronized ring
 * buffer. update later drains that queue, resetting each item and freeing it into the pool on the
 * updating thread.
 */
package com.bralanix.game.pool;

import com.bralanix.game.engine.core.Updatable;
import com.bralanix.game.util.buffer.RingBuffer;
import com.bralanix.game.util.pool.ObjectPool;
import com.bralanix.game.util.store.ObjectStore;
import com.bralanix.game.util.store.SynchronizedStore;

public abstract class DeferredPool<T extends PoolItem> implements Updatable {

	private final ObjectStore<T> store = new SynchronizedStore<T>(new RingBuffer<T>());
	private final ObjectPool<T> pool = new PoolAdapter(this, 2, 2);

	@Override
	public void update(float dt) {
		T item;
		while ((item = store.poll()) != null) {
			reset(item);
			pool.free(item);
		}
	}

	public T obtain() {
		return pool.obtain();
	}

	public void recycle(T item) {
		if (item == null) {
			throw new IllegalArgumentException("PoolItem already recycled!");
		}
		// Ownership comes from the owner field that PoolAdapter sets when it creates an item.
		if (!item.isOwnedBy(pool)) {
			throw new IllegalArgumentException("PoolItem from another pool!");
		}
		store.offer(item);
	}

	protected abstract void reset(T item);

	protected abstract T create();

}
