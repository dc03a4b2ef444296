/*
 * Wraps an ArrayList of objects kept in the order they were added. pop takes entries off the end
 * like a stack, and remove works by value through Cursor.indexOfSame.
 */
package neat;

import java.util.ArrayList;

/** A list of objects. */
public class ObjectList {
    protected final ArrayList<Object> items = new ArrayList<Object>();

    public static ObjectList obtain() {
        return new ObjectList();
    }

    public void add(Object o) {
        items.add(o);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Object get(int index) {
        return items.get(index);
    }

    /** Takes the last entry off the list. */
    public Object pop() {
        // Gives null on an empty list, which a stored null also gives, so isEmpty() is what tells
        // the two apart.
        return items.isEmpty() ? null : items.remove(items.size() - 1);
    }

    public boolean remove(Object o) {
        // Removes only the one position Cursor.indexOfSame reports, and returns false when it
        // reports a negative index.
        int at = Cursor.indexOfSame(items, o);
        if (at < 0) {
            return false;
        }
        items.remove(at);
        return true;
    }

    public Object removeAt(int index) {
        return items.remove(index);
    }

    public Cursor iterator() {
        return new Cursor(items);
    }

    public void clear() {
        items.clear();
    }

    public void release() {
        items.clear();
    }

    /** Releases every entry, then the list. */
    public void releaseAll() {
        // Iterates a copy of the entries, so the release calls cannot disturb the walk. Entries
        // that are neither Text nor Element are only dropped from the list.
        for (Object o : items.toArray()) {
            if (o instanceof Text) {
                ((Text) o).release();
            } else if (o instanceof Element) {
                ((Element) o).release();
            }
        }
        release();
    }
}
