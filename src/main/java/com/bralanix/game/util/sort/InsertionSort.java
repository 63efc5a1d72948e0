/*
 * Insertion-sorts a list range in place, from low up to but not including up.
 */
package com.bralanix.game.util.sort;

import java.util.Comparator;
import java.util.List;

/**
 * The Insertion sort.
 * 
 * 
 * @param <T>
 *            the generic type
 */
public class InsertionSort<T> extends Sorter<T> {
	@Override
	public void sortRange(final List<T> a, final int low, final int up,
			final Comparator<T> c) {
		for (int i = low + 1; i < up; i++) {
			final T value = a.get(i);
			T cmp = a.get(i - 1);
			// Strict less-than leaves equal items in their order. E.g. [2,3,1] shifts 3 and then 2
			// right and puts 1 at index 0.
			if (c.compare(value, cmp) < 0) {
				int j = i;
				do {
					a.set(j--, cmp);
					if (j <= low) {
						break;
					}
					cmp = a.get(j - 1);
				} while (c.compare(value, cmp) < 0);
				a.set(j, value);
			}
		}
	}
}
