/*
 * A growable array-backed deque whose live elements occupy aValues from aStart up to but excluding
 * aEnd. shift, and unshift when there is room in front, only move aStart instead of copying.
 * Single pushes compact elements back to index 0 before growing by aGrowSize slots. Bulk pushes
 * compact or reallocate to the exact size needed. Removed slots are nulled. Indices passed to get,
 * set and remove are relative to aStart and are not checked against size.
 */
package de.selrotia.base.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.NoSuchElementException;

public class Array<T> {

	/**
	 * Shared zero-length backing array for empty instances; the first non-empty insert replaces
	 * it.
	 */
	private static final Object[]	EMPTY	= new Object[0];

	private Object[]				aValues;
	private int						aGrowSize;
	private int						aStart;
	private int						aEnd;

	public Array() {
		this(4, 4);
	}

	public Array(int aCapacity) {
		this(aCapacity, 4);
	}

	public Array(int aCapacity, int aGrowSize) {
		aValues = aCapacity <= 0 ? EMPTY : new Object[aCapacity];
		// The grow size is clamped to at least 1, so a full array always gains room.
		this.aGrowSize = aGrowSize < 1 ? 1 : aGrowSize;
	}

	public Array(T[] aValues) {
		this(aValues, 4);
	}

	public Array(T[] aValues, int aGrowSize) {
		this.aValues = aValues.length == 0 ? EMPTY : new Object[aValues.length];
		System.arraycopy(aValues, 0, this.aValues, 0, aValues.length);
		this.aGrowSize = aGrowSize < 1 ? 1 : aGrowSize;
		aEnd = aValues.length;
	}

	/**
	 * Fügt das Objekt sehr effizient am Anfang des Arrays hinzu.
	 * Nutzt den "freien" Speicher am Anfang des Arrays.
	 */
	public Array<T> unshift(T aValue) {
		// With no free slot before aStart, the elements shift right by one, into a new array
		// enlarged by aGrowSize when full. Example: [a,b] at capacity 2 with grow size 4 gives
		// capacity 6, with a and b copied to slots 1 and 2, the new value in slot 0, and aEnd 3.
		if (aStart == 0) {
			if (aValues.length == aEnd) {
				Object[] aTargetValues = new Object[aValues.length + aGrowSize];
				aEnd++;
				System.arraycopy(aValues, 0, aTargetValues, 1, aEnd - 1);
				aValues = aTargetValues;
				aValues[0] = aValue;
			}
			else {
				aEnd++;
				System.arraycopy(aValues, aStart, aValues, aStart + 1, aEnd - 1);
				aValues[0] = aValue;
			}
		}
		else {
			aStart--;
			aValues[aStart] = aValue;
		}
		return this;
	}

	/**
	 * Fügt das Objekt am Ende des Arrays hinzu.
	 * Kopiert Elemente um "freien" Speicher am Anfang wieder nutzbar zu machen.
	 */
	public Array<T> push(T aValue) {
		// A full tail with free slots before aStart is compacted rather than grown. Example:
		// capacity 4, aStart 2, aEnd 4: the two elements move to slots 0 and 1, aEnd becomes 2,
		// and the new value goes to slot 2.
		if (aValues.length == aEnd) {
			if (aStart > 0) {
				System.arraycopy(aValues, aStart, aValues, 0, aEnd - aStart);
				aEnd -= aStart;
				aStart = 0;
			}
			else {
				Object[] aTargetValues = new Object[aValues.length + aGrowSize];
				System.arraycopy(aValues, 0, aTargetValues, 0, aEnd);
				aValues = aTargetValues;
			}
		}
		aValues[aEnd++] = aValue;
		return this;
	}

	@SuppressWarnings("unchecked")
	public T shift() {
		if (aStart == aEnd) {
			throw new NoSuchElementException();
		}
		Object aResult = aValues[aStart];
		aStart++;
		// Nulling the vacated slot drops the array's reference so the element can be
		// garbage-collected.
		aValues[aStart - 1] = null;
		return (T)aResult;
	}

	@SuppressWarnings("unchecked")
	public T pop() {
		if (aStart == aEnd) {
			throw new NoSuchElementException();
		}
		aEnd--;
		Object aResult = aValues[aEnd];
		aValues[aEnd] = null;
		return (T)aResult;
	}

	@SuppressWarnings("unchecked")
	public T peek() {
		if (aStart == aEnd) {
			throw new NoSuchElementException();
		}
		// peek returns the last element, the one pop would remove, not the one shift would return.
		return (T)aValues[aEnd - 1];
	}

	public boolean isEmpty() {
		return aStart == aEnd;
	}

	public int size() {
		return aEnd - aStart;
	}

	@SuppressWarnings("unchecked")
	public T get(int aIndex) {
		return (T)aValues[aStart + aIndex];
	}

	public Array<T> set(int aIndex, T aValue) {
		aValues[aStart + aIndex] = aValue;
		return this;
	}

	@SuppressWarnings("unchecked")
	public T[] toArray(T[] aTargetArray) {
		// As with Collection.toArray, a target of the wrong length is replaced by a new array of
		// the same component type and the exact size.
		if (aTargetArray.length != aEnd - aStart) {
			aTargetArray = (T[])java.lang.reflect.Array.newInstance(aTargetArray.getClass().getComponentType(), aEnd - aStart);
		}
		if (aEnd != aStart) {
			System.arraycopy(aValues, aStart, aTargetArray, 0, aEnd - aStart);
		}
		return aTargetArray;
	}

	public Array<T> clear() {
		while (aStart != aEnd) {
			aValues[aStart] = null;
			aStart++;
		}
		aEnd = aStart = 0;
		return this;
	}

	public int indexOf(T aValue) {
		for (int aIndex = aStart; aIndex < aEnd; aIndex++) {
			// Matches by identity (==), not by equals.
			if (aValues[aIndex] == aValue) {
				return aIndex - aStart;
			}
		}
		return -1;
	}

	@SuppressWarnings("unchecked")
	public Array<T> sort(Comparator<T> aComparator) {
		Arrays.sort((T[])aValues, aStart, aEnd, aComparator);
		return this;
	}

	public Array<T> sort() {
		// Natural-order sort; every element must be Comparable to the others and non-null.
		Arrays.sort(aValues, aStart, aEnd);
		return this;
	}

	public Array<T> push(T[] aAddValues) {
		return push(aAddValues, 0, aAddValues.length);
	}

	public Array<T> push(T[] aAddValues, int aOffset, int aLength) {
		// If the free slots at both ends together cannot hold the new elements, a new array of
		// exactly size plus aLength is allocated, leaving no spare capacity.
		if (aLength > (aValues.length - aEnd + aStart)) {
			Object[] aTargetValues = new Object[aEnd - aStart + aLength];
			System.arraycopy(aValues, aStart, aTargetValues, 0, aEnd - aStart);
			aValues = aTargetValues;
			aEnd -= aStart;
			aStart = 0;
		}
		else if (aStart != 0 && aValues.length - aEnd < aLength) {
			System.arraycopy(aValues, aStart, aValues, 0, aEnd - aStart);
			for (int i = aEnd - aStart + aLength; i < aEnd; i++) {
				aValues[i] = null;
			}
			aEnd -= aStart;
			aStart = 0;
		}
		System.arraycopy(aAddValues, aOffset, aValues, aEnd, aLength);
		aEnd += aLength;
		return this;
	}

	@SuppressWarnings("unchecked")
	public T remove(int aIndex) {
		aIndex += aStart;
		Object aResult = aValues[aIndex];
		// Removing the first element only advances aStart; any other index closes the gap by
		// shifting the later elements left and nulling the old last slot.
		if (aIndex == aStart) {
			aStart++;
			aValues[aStart - 1] = null;
		}
		else {
			System.arraycopy(aValues, aIndex + 1, aValues, aIndex, aEnd - aIndex - 1);
			aEnd--;
			aValues[aEnd] = null;
		}
		return (T)aResult;
	}
}
