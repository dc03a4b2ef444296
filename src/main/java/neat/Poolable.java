package neat;

/** A pooled holder of fields, set up by reset() and torn down by cleanup(). */
public class Poolable implements neat.system.Poolable {
    public void reset() {
    }

    public void cleanup() {
    }

    public void recycle() {
    }
}
