/*
 * Holds listeners in an ArrayList in the order they were added, and the same listener may be added
 * twice. contains and remove match by equals, and remove takes out only the first match.
 */
package neat;

import java.util.ArrayList;

public class ListenerList {
    private final ArrayList<Object> listeners = new ArrayList<Object>();

    public static ListenerList create() {
        return new ListenerList();
    }

    public void add(Object listener) {
        listeners.add(listener);
    }

    public boolean contains(Object listener) {
        return listeners.contains(listener);
    }

    public void remove(Object listener) {
        listeners.remove(listener);
    }

    public Cursor iterator() {
        return new Cursor(listeners);
    }

    public void recycle() {
        listeners.clear();
    }
}
