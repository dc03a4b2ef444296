package neat;

import java.util.List;

/**
 * Walks the entries a container held when the walk began, skipping empty slots, so the
 * container may change during the walk; remove() takes the last entry out of the container.
 */
public class Cursor {
    private final Object[] items;
    private final List<?> owner;
    private int next;
    private Object last;

    public Cursor(List<?> source) {
        this(source.toArray(), source);
    }

    protected Cursor(Object[] items, List<?> owner) {
        this.items = items;
        this.owner = owner;
        skipEmpty();
    }

    private void skipEmpty() {
        while (next < items.length && items[next] == null) {
            next++;
        }
    }

    public boolean hasNext() {
        return next < items.length;
    }

    public Object next() {
        last = items[next++];
        skipEmpty();
        return last;
    }

    public void remove() {
        if (owner != null) {
            int at = indexOfSame(owner, last);
            if (at >= 0) {
                owner.remove(at);
            }
        }
    }

    static int indexOfSame(List<?> list, Object o) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == o) {
                return i;
            }
        }
        return -1;
    }

    public void release() {
    }

    public void recycle() {
        release();
    }
}
