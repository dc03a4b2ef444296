package bingo;

/** The dispatcher a PooledRouter holds; dispose() lets go of it. */
public class Dispatcher extends neat.PooledObject {
}
