/*
 * A first-in first-out queue over an array. offer appends at tail, poll removes at head, and both
 * indices drop to 0 once it empties.
 */
package com.bralanix.game.util.buffer;

import com.bralanix.game.util.store.ObjectStore;

import java.util.Arrays;

public class RingBuffer<T> implements ObjectStore<T> {
	protected Object[] items;
	protected int head, tail;

	public RingBuffer() {
		this(1);
	}

	public RingBuffer(int size) {
		items = new Object[size];
	}

	@SuppressWarnings("unchecked")
	@Override
	public T poll() {
		T item = null;
		if (head != tail) {
			item = (T) items[head];
			items[head] = null;
			++head;
			if (head == tail) {
				head = tail = 0;
			}
		}
		return item;
	}

	@Override
	public void offer(T item) {
		ensureCapacity();
		items[tail] = item;
		++tail;
	}

	private void ensureCapacity() {
		int size = items.length;
		// When the array is full it grows to 1 + 1.5 × size, e.g. 1 to 2 to 4 to 7. If there are
		// free slots at the front, it compacts instead.
		if (tail == size) {
			if (tail - head != size) {
				compact();
			} else {
				Object[] newItems = new Object[1 + (3 * size >> 1)];
				System.arraycopy(items, 0, newItems, 0, size);
				items = newItems;
			}
		}
	}

	public void compact() {
		int size = tail - head;
		if (size == 0) {
			head = tail = 0;
		} else {
			System.arraycopy(items, head, items, 0, size);
			// Slots from max(size, head) up to tail held items that have now moved forward, so
			// they are cleared.
			int start = Math.max(size, head);
			int end = Math.max(start, tail);
			if (start < end) {
				Arrays.fill(items, start, end, null);
			}
			head = 0;
			tail = size;
		}
	}
}
