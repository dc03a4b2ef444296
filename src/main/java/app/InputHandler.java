/*
 * GameModule.receiveEvent offers key events here; returning true stops later components from
 * seeing them.
 */
package app;

public interface InputHandler {
    boolean onKeyDown(neat.system.KeyDownEvent event);
    boolean onKeyUp(neat.system.KeyUpEvent event);
}
