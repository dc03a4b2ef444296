package neat.system;

/** A key went down (what the game's components take; the loader makes KeyPressEvents). */
public class KeyDownEvent extends KeyEvent {
}
