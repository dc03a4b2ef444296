package bingo;

/** A part of the game's entity that its components aim at (GameEntity.currentTarget()). */
public class Target {
}
