/*
 * Holds objects in the order they were added, takes them from the front with removeFirst and walks
 * them with a PooledIterator.
 */
package neat;

import java.util.ArrayList;

/** A list, walked first to last. */
public class PooledList {
    private final ArrayList<Object> items = new ArrayList<Object>();

    public static PooledList obtain() {
        return new PooledList();
    }

    public void add(Object o) {
        items.add(o);
    }

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Object removeFirst() {
        // Throws IndexOutOfBoundsException when the list is empty, and shifts every remaining
        // entry down by one.
        return items.remove(0);
    }

    public PooledIterator iterator() {
        return new PooledIterator(items);
    }

    public void clear() {
        items.clear();
    }

    public void release() {
        items.clear();
    }
}
