/*
 * Keeps ints in an array larger than the count in use: size marks how many entries are live, and
 * the slots past it are only spare room. All growth goes through resize, which add and insert use.
 */
package neat;

import java.util.Arrays;

/** A growable list of ints. */
public class IntList {
    private int[] values = new int[16];
    private int size;

    public static IntList obtain() {
        return new IntList();
    }

    public int size() {
        return size;
    }

    public int get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(index + " of " + size);
        }
        return values[index];
    }

    public void set(int index, int value) {
        if (index >= size) {
            throw new IndexOutOfBoundsException(index + " of " + size);
        }
        values[index] = value;
    }

    /** Sets the size; new entries are 0. */
    public void resize(int newSize) {
        // Grows to at least double the old capacity, so a run of adds copies rarely; from 16
        // slots, the 17th add makes 32.
        if (newSize > values.length) {
            values = Arrays.copyOf(values, Math.max(newSize, values.length * 2));
        }
        // Shrinking leaves old values in the array, so entries uncovered by growing are zeroed.
        // Without this, resize(2) then resize(4) would bring the stale values back.
        if (newSize > size) {
            Arrays.fill(values, size, newSize, 0);
        }
        size = newSize;
    }

    public void add(int value) {
        insert(size, value);
    }

    public void insert(int index, int value) {
        resize(size + 1);
        // Size is already one larger here, so the tail shifts right by one. With size 4 after
        // inserting at 1, two entries move from 1..2 to 2..3.
        System.arraycopy(values, index, values, index + 1, size - 1 - index);
        values[index] = value;
    }

    public void removeRange(int start, int count) {
        // Moves the entries after the range down over it. With size 5, removeRange(1, 2) copies
        // two entries from 3 to 1 and leaves size 3.
        System.arraycopy(values, start + count, values, start, size - start - count);
        size -= count;
    }

    public boolean contains(int value) {
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        size = 0;
    }

    public void release() {
        clear();
    }

    public void recycle() {
        clear();
    }
}
