package neat.system;

/** A key went up (what the game's components take; the loader makes KeyReleaseEvents). */
public class KeyUpEvent extends KeyEvent {
}
