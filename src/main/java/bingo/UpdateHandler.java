package bingo;

/** A handler a PooledRouter holds; dispose() lets go of it. */
public class UpdateHandler extends neat.PooledObject {
}
