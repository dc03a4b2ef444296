package neat.system;

/** A pointer button went down (what the game's components take; the loader makes MousePressEvents). */
public class MouseDownEvent extends PointerEvent {
}
