/*
 * GameModule.tick calls step each unpaused tick, last of its per-part calls.
 */
package app;

public interface Updatable {
    void update();
    void step(int ms);
}
