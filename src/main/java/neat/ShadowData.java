package neat;

/** Pooled data, set up by reset() and torn down by releaseHandles(). */
public class ShadowData extends PooledObject {
    public void releaseHandles() {
    }
}
