/*
 * Wraps another store so poll and offer lock on the wrapper, letting one thread offer while
 * another polls.
 */
package com.bralanix.game.util.store;

public class SynchronizedStore<T> implements ObjectStore<T> {

	private final ObjectStore<T> delegate;

	public SynchronizedStore(ObjectStore<T> store) {
		delegate = store;
	}

	@Override
	public synchronized T poll() {
		return delegate.poll();
	}

	@Override
	public synchronized void offer(T item) {
		delegate.offer(item);
	}

}
