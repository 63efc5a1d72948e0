package com.bralanix.game.util.pool;

import java.util.ArrayList;

/**
 * A pool of reusable objects. The first obtain creates initialSize objects, and each later obtain
 * on an empty pool creates growSize more. free resets an object and keeps it for the next obtain.
 */
public abstract class ObjectPool<T> {
	private final ArrayList<T> freeItems;
	private final int initialSize;
	private final int growSize;
	private boolean filled;

	public ObjectPool(int initialSize, int growSize) {
		this.initialSize = initialSize;
		this.growSize = growSize;
		// Capacity is at least 1 even when initialSize is 0.
		this.freeItems = new ArrayList<T>(Math.max(initialSize, 1));
	}

	/** Makes a new object when the pool is empty. */
	protected abstract T create();

	/** Clears an object that comes back to the pool. */
	protected void reset(T item) {
	}

	public synchronized T obtain() {
		if (freeItems.isEmpty()) {
			// initialSize only on the first empty obtain, growSize on every later one.
			int count = filled ? growSize : initialSize;
			filled = true;
			// Starts at 1 because one more object is made below and returned directly: initialSize
			// 2 keeps one and returns one.
			for (int i = 1; i < count; i++) {
				freeItems.add(create());
			}
			return create();
		}
		return freeItems.remove(freeItems.size() - 1);
	}

	/** An object that is already back in the pool is not added twice. */
	public synchronized void free(T item) {
		// contains scans the whole free list, so each free costs time in proportion to the free
		// count.
		if (item == null || freeItems.contains(item)) {
			return;
		}
		reset(item);
		freeItems.add(item);
	}
}
