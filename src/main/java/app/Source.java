package app;

/** A layout that a screen plays from (such as its header's animation), opened through a handle. */
public class Source extends neat.Layout {
}
