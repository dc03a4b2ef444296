package neat;

/** A layout of the game's data, known by its key. */
public class Layout extends Node {
    public Value key = null;

    public Value getKey() {
        return key;
    }
}
