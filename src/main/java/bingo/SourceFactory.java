package bingo;

/** Makes the source a PooledSource names. */
public class SourceFactory {
    /** A new source. */
    public static core.Source getInstance() {
        return new core.Source();
    }
}
