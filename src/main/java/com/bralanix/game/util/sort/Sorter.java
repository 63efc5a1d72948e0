package com.bralanix.game.util.sort;

import java.util.Comparator;
import java.util.List;

/**
 * The Sorter.
 * 
 * 
 * @param <T>
 *            the generic type
 */
public abstract class Sorter<T> {
	/**
	 * Sort a list with the given comparator.
	 * 
	 * @param a
	 *            - a list.
	 * @param c
	 *            - a comparator.
	 */
	public final void sort(final List<T> a, final Comparator<T> c) {
		// Sorts the whole list: up is exclusive, so size covers the last element. An empty list
		// sorts nothing.
		sortRange(a, 0, a.size(), c);
	}

	/**
	 * Sort the given range in the list.
	 * 
	 * @param a
	 *            - a list.
	 * @param low
	 *            - the low index.
	 * @param up
	 *            - the up index.
	 * @param c
	 *            - a comparator.
	 */
	public abstract void sortRange(List<T> a, int low, int up,
			Comparator<T> c);
}
