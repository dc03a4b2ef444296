package bingo;

/** Makes the source a PooledRouter names. */
public class RouterFactory {
    /** A new source. */
    public static core.Source getInstance() {
        return new core.Source();
    }
}
