package com.bralanix.game.util.store;

/**
 * DeferredPool drains the store until poll returns null, so null means empty.
 */
public interface ObjectStore<T> {

	/**
	 * Removes an item from the store.
	 * 
	 * @return object.
	 */
	T poll();

	/**
	 * Adds the specified item to the store.
	 * 
	 * @param item
	 */
	void offer(T item);
}
