package neat.system;

/** Something the loader holds for its owner until it lets it go (removeListener, destroy). */
public interface Listener {
    void release();
}
