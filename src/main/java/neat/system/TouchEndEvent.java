package neat.system;

/** A touch ended at a position. */
public class TouchEndEvent extends PointerEvent {
}
