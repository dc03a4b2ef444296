package neat;

/** A map from keys to objects. */
public class ObjectMap extends Table {
    public static ObjectMap create() {
        return new ObjectMap();
    }

    public void discard(Object key) {
        remove(key);
    }

    public void recycle() {
        clear();
    }
}
