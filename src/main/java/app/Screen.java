package app;

/** A node of the game: the data that names a behaviour, or the behaviour itself. */
public class Screen extends neat.Node {
    /** The layout (behaviour) that this data names; none by default. */
    public Layout getLayout() {
        return null;
    }
}
