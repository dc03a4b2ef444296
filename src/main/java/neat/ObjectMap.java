package neat;

import java.util.ArrayList;
import java.util.HashMap;

/** A map from keys to objects. */
public class ObjectMap {
    private final HashMap<Object, Object> entries = new HashMap<Object, Object>();

    public static ObjectMap create() {
        return new ObjectMap();
    }

    public Object get(Object key) {
        return entries.get(key);
    }

    public void put(Object key, Object value) {
        entries.put(key, value);
    }

    public Object remove(Object key) {
        return entries.remove(key);
    }

    public void discard(Object key) {
        entries.remove(key);
    }

    public int size() {
        return entries.size();
    }

    public Cursor keys() {
        return new Cursor(new ArrayList<Object>(entries.keySet()));
    }

    public void clear() {
        entries.clear();
    }

    public void recycle() {
        entries.clear();
    }
}
