/*
 * GameModule routes mouse moves and presses here, the last added entity's parts first; true
 * consumes the event.
 */
package app;

public interface PointerHandler {
    boolean onMouseMove(neat.system.MouseMoveEvent event);
    boolean onMouseDown(neat.system.MouseDownEvent event);
}
