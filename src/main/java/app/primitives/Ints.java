/*
 * Provides int-array helpers: a fixed-size List view that reads and writes through to a slice of
 * an int array, conversion from a Number collection back to int[], and small search, compare, hash
 * and checked-cast utilities. asList and subList hand out views that share the caller's array, and
 * toIntArray recognises those views and copies their slice directly.
 */
package app.primitives;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import text.Preconditions;

public final class Ints extends Primitives {

	/**
	 * Covers array indices from start inclusive to end exclusive; asList and subList return an
	 * empty list instead of a view for an empty range, so every instance holds at least one
	 * element.
	 */
	private static class IntArrayAsList extends AbstractList<Integer>
			implements RandomAccess, Serializable {
		private static final long serialVersionUID = 0;

		final int[] array;

		final int start;
		final int end;

		IntArrayAsList(int[] array) {
			this(array, 0, array.length);
		}

		IntArrayAsList(int[] array, int start, int end) {
			this.array = array;
			this.start = start;
			this.end = end;
		}

		@Override
		public int size() {
			return end - start;
		}

		@Override
		public boolean isEmpty() {
			// The constant false relies on the rule that a view is never empty.
			return false;
		}

		@Override
		public Integer get(int index) {
			Preconditions.checkElementIndex(index, size());
			int aInt = array[start+index];
			return Integer.valueOf(aInt);
		}

		@Override
		public Integer set(int index, Integer element) {
			Preconditions.checkElementIndex(index, size());
			int oldValue = array[start + index];
			// Writes land in the shared backing array, so the caller's int[] and any overlapping
			// views see the change.
			array[start + index] = Preconditions.checkNotNull(element).intValue();
			return oldValue;
		}

		@Override
		public boolean contains(Object target) {

			return (target instanceof Integer)
					&& indexOfRange(array, (Integer) target, start, end) != -1;
		}



		@Override
		public boolean equals(Object object) {
			if (object == this) {
				return true;
			}
			if (object instanceof IntArrayAsList) {
				IntArrayAsList that = (IntArrayAsList) object;
				int size = size();
				if (that.size() != size) {
					return false;
				}
				for (int i = 0; i < size; i++) {
					// Compares raw ints at each view's own offset, without boxing.
					if (array[start+i] != that.array[that.start+i]) {
						return false;
					}
				}
				return true;
			}
			return super.equals(object);
		}

		@Override
		public int hashCode() {
			int result = 1;
			for (int i = start; i < end; i++) {
				// Ints.hash returns the value unchanged, the same as Integer.hashCode, so the
				// result equals that of any List with the same elements.
				result = 31 * result + Ints.hash(array[i]);
			}
			return result;
		}

		@Override
		public int indexOf(Object target) {
			if (target instanceof Integer) {
				int i = indexOfRange(array, (Integer) target, start, end);
				if (i >= 0) {
					// Converts the absolute array index back to a position within the view.
					return i - start;
				}
			}
			return -1;
		}

		@Override
		public int lastIndexOf(Object target) {
			if (target instanceof Integer) {
				int i = lastIndexOfRange(array, (Integer) target, start, end);
				if (i >= 0) {
					return i - start;
				}
			}
			return -1;
		}

		@Override
		public List<Integer> subList(int fromIndex, int toIndex) {
			Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
			if (fromIndex == toIndex) {
				return Collections.emptyList();
			}
			// The sub-view shares the same array, offset by this view's start.
			return new IntArrayAsList(array, start + fromIndex, start + toIndex);
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder(size() * 5);
			// Reads array[start] without a guard, relying on the view never being empty.
			builder.append('[').append(array[start]);
			for (int i = start + 1; i < end; i++) {
				builder.append(", ").append(array[i]);
			}
			return builder.append(']').toString();
		}

		int[] toIntArray() {
			// Returns a new array, so later writes to it do not reach the view.
			return Arrays.copyOfRange(array, start, end);
		}
	}

	public static List<Integer> asList(int... backingArray) {
		if (backingArray.length == 0) {
			return Collections.emptyList();
		}
		return new IntArrayAsList(backingArray);
	}

	public static int[] toIntArray(Collection<? extends Number> collection) {
		if (collection instanceof IntArrayAsList) {
			return ((IntArrayAsList) collection).toIntArray();
		}

		Object[] boxedArray = collection.toArray();
		int len = boxedArray.length;
		int[] array = new int[len];
		for (int i = 0; i < len; i++) {
			// Each element goes through checkNotNull and is then truncated by Number.intValue, so
			// 3.9 becomes 3.
			array[i] = ((Number) Preconditions.checkNotNull(boxedArray[i])).intValue();
		}
		return array;
	}

	/**
	 * Casts {@code value} to {@code int}, failing the argument check if it
	 * lies outside the range of the {@code int} type.
	 *
	 * @param value any {@code long} value
	 * @return the same value cast to {@code int}
	 */
	public static int checkedCast(long value) {
		// The cast keeps the low 32 bits; 2147483648L becomes -2147483648, which differs from
		// value once widened back, so the check fails.
		int result = (int) value;
		Preconditions.checkArgument(result == value, "Out of range: %s", value);
		return result;
	}

	public static int compare(int a, int b) {
		// Uses explicit comparisons instead of a - b, which overflows for Integer.MIN_VALUE and 1.
		return (a < b) ? -1 : ((a > b) ? 1 : 0);
	}

	public static int hash(int value) {
		return value;
	}

	public static int indexOf(int[] array, int target) {
		return indexOfRange(array, target, 0, array.length);
	}

	private static int indexOfRange(int[] array, int target, int start, int end) {
		for (int i = start; i < end; i++) {
			if (array[i] == target) {
				return i;
			}
		}
		return -1;
	}

	private static int lastIndexOfRange(int[] array, int target, int start, int end) {
		// Scans backwards so that the first hit is the highest matching index.
		for (int i = end - 1; i >= start; i--) {
			if (array[i] == target) {
				return i;
			}
		}
		return -1;
	}

}
