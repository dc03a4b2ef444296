package neat;

/** A pooled node of the game's data. */
public class Node extends PooledObject {
}
