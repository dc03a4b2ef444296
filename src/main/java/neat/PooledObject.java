package neat;

/** A pooled object that is set up by reset() and torn down by dispose() or clear(). */
public class PooledObject extends Shadow {
    public void reset() {
    }

    public void dispose() {
        clear();
    }

    public void clear() {
    }

    public void recycle() {
    }

    public void release() {
        recycle();
    }
}
