package bingo;

/** A child node held by a PooledListener; dispose() lets go of it. */
public class ChildNode extends neat.Node {
}
