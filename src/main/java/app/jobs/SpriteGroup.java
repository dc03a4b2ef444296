package app.jobs;

/** A group of sprites a ball holds; release() lets go of it. */
public class SpriteGroup extends neat.ObjectList {
}
