package neat;

/** An object of the game's world. */
public class Entity extends Node {
}
