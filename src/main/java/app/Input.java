/*
 * GameModule offers only key-down events here, after the part's pointer and key handlers; true
 * consumes it.
 */
package app;

public interface Input {
    boolean handleKeyEvent(neat.system.KeyEvent event);
}
