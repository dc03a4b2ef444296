package bingo;

/** A handler a PooledRouter holds; dispose() lets go of it. */
public class InputHandler extends neat.PooledObject {
}
