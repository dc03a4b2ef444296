package neat.system;

/** A touch began at a position. */
public class TouchStartEvent extends PointerEvent {
}
