/*
 * Stores entries in a LinkedHashMap, so keys are matched by equals and hashCode. Texts compare by
 * their characters, so a Key and a Value with the same characters name the same entry.
 */
package neat;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** A map from texts (or other keys) to values, walked in the order of insertion. */
public class Table {
    private final LinkedHashMap<Object, Object> entries = new LinkedHashMap<Object, Object>();

    public static Table obtain() {
        return new Table();
    }

    public Object get(Object key) {
        return entries.get(key);
    }

    public void put(Object key, Object value) {
        // Putting an existing key replaces its value but keeps the key's first position in the
        // walk order.
        entries.put(key, value);
    }

    public Object remove(Object key) {
        return entries.remove(key);
    }

    public int size() {
        return entries.size();
    }

    public KeyIterator keys() {
        return new KeyIterator(new ArrayList<Object>(entries.keySet()));
    }

    public void clear() {
        entries.clear();
    }

    public void empty() {
        clear();
    }

    public void release() {
        clear();
    }
}
