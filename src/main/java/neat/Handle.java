package neat;

/** A numbered reference to a pooled object of the game's data. */
public class Handle extends PooledObject {
    public int id;
    public PooledObject target = null;

    public PooledObject resolve() {
        return target;
    }
}
