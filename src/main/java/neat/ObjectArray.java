/*
 * Keeps a row of slots indexed from 0. Setting a slot past the end grows the row, and reading past
 * the end gives null rather than an error.
 */
package neat;

import java.util.ArrayList;
import java.util.Collections;

/** A row of numbered slots; an empty slot holds null. */
public class ObjectArray {
    private final ArrayList<Object> slots = new ArrayList<Object>();

    public static ObjectArray obtain() {
        return new ObjectArray();
    }

    public void setLength(int length) {
        while (slots.size() > length) {
            slots.remove(slots.size() - 1);
        }
        while (slots.size() < length) {
            slots.add(null);
        }
    }

    public int length() {
        return slots.size();
    }

    /**
     * Gives the same number as length(), with slots holding null counted too.
     */
    public int count() {
        return slots.size();
    }

    public void set(int index, Object o) {
        // Setting past the end pads with nulls; set(5, o) on length 2 gives length 6, with slots 2
        // to 4 null.
        if (index >= slots.size()) {
            setLength(index + 1);
        }
        slots.set(index, o);
    }

    public Object get(int index) {
        return index < slots.size() ? slots.get(index) : null;
    }

    /** Walks the filled slots. */
    public Cursor iterator() {
        // Walks a copy of the slots taken now, so later sets do not change this walk.
        return new Cursor(slots.toArray(), null);
    }

    /** Empties every slot; the length stays. */
    public void clear() {
        Collections.fill(slots, null);
    }

    /** Drops every slot. */
    public void removeAll() {
        slots.clear();
    }

    public void release() {
        slots.clear();
    }
}
